/*
 * Shows contacts as RecyclerView rows with name, profile picture and a lower-cased "group" or
 * "mobile" subtitle. Rows whose contact reports getVerified true get a highlight background. The
 * highlight colour is resolved once from the theme in the constructor and reused on every bind.
 * Shared click and long-click listeners are attached per inflated view. Each bind tags the row
 * with both the contact and its position so the listeners can read either. setContacts refills the
 * constructor's list in place without notifying the adapter.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.utils.MediaStorage;
import com.norvador.whatsmock.views.AvatarPlaceholder;
import com.norvador.whatsmock.views.CustomTextView;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {

    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;

    private final List<ContactEntity> contacts;
    /**
     * Background colour for rows whose contact's getVerified returns true; it is set only in the
     * constructor.
     */
    private int selectedColor;

    public ContactsAdapter(Context context, List<ContactEntity> contacts, View.OnClickListener
            clickListener, View.OnLongClickListener longClickListener) {
        this.contacts = contacts;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        try {
            Resources.Theme theme = context.getTheme();
            TypedValue typedValue = new TypedValue();
            // resolveAttribute is called with reference resolution, so a theme that points
            // listItemSelectedBG at a colour resource still gives the final colour value in data.
            // Without the attribute, item_selected_white is used.
            if (theme.resolveAttribute(R.attr.listItemSelectedBG, typedValue, true)) {
                selectedColor = typedValue.data;
            } else {
                selectedColor = ContextCompat.getColor(context, R.color.item_selected_white);
            }
        } catch (Exception e) {
            selectedColor = R.color.item_selected_white;
            e.printStackTrace();
        }
    }

    /**
     * A null list is ignored. Otherwise the held list is cleared and refilled in place.
     */
    public void setContacts(List<ContactEntity> contacts) {
        if (contacts != null) {
            this.contacts.clear();
            this.contacts.addAll(contacts);
        }
    }

    @Override
    public void onBindViewHolder(ContactViewHolder viewHolder, int i) {
        try {
            Context context = viewHolder.itemView.getContext();
            ContactEntity user = contacts.get(i);
            viewHolder.nameView.setText(user.getName());
            // The subtitle is reset to one space before appending, so the text reads as a leading
            // space plus the lower-cased group or mobile label. Resetting it stops a recycled row
            // from piling up labels.
            viewHolder.lastMessageView.setText(" ");
            if (user.getGroup()) {
                viewHolder.lastMessageView.append(context.getString(R.string.group).toLowerCase());
            } else {
                viewHolder.lastMessageView.append(context.getString(R.string.mobile).toLowerCase());
            }
            // The stroke is 2 around the placeholder and 0 once a stored profile image is
            // requested. The placeholder goes in first so a recycled row does not keep the
            // previous picture.
            viewHolder.profileImage.setStrokeWidth(2);
            viewHolder.profileImage.setImageResource(AvatarPlaceholder.getPlaceholder(context));
            if (!TextUtils.isEmpty(user.getProfileImage())) {
                MediaStorage.loadImageWithOptions
                        (context.getApplicationContext(),
                                user.getProfileImage(), null,
                                MediaStorage.MediaFolder.PROFILE,
                                AvatarPlaceholder.getPlaceholder(context)
                                , viewHolder
                                        .profileImage, true);
                viewHolder.profileImage.setStrokeWidth(0);
            } else {
                viewHolder.profileImage.setImageResource(AvatarPlaceholder.getPlaceholder(context));
            }
            // Colour 0 is fully transparent, which clears a highlight left on a recycled row.
            if (user.getVerified()) {
                viewHolder.itemView.setBackgroundColor(selectedColor);
            } else {
                viewHolder.itemView.setBackgroundColor(0);
            }
            viewHolder.itemView.setTag(user);
            // The position is stored under the R.id.position key next to the contact tag. It is
            // the position at bind time and is not updated if items move without a rebind.
            viewHolder.itemView.setTag(R.id.position, i);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                .layout_contacts_list_item, viewGroup, false);
        v.setOnClickListener(clickListener);
        v.setOnLongClickListener(longClickListener);
        return new ContactViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return contacts != null ? contacts.size() : 0;
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {

        CustomTextView nameView;
        TextView lastMessageView;
        ShapeableImageView profileImage;

        public ContactViewHolder(View itemView) {
            super(itemView);
            nameView = (CustomTextView) itemView.findViewById(R.id.tvName);
            lastMessageView = (TextView) itemView.findViewById(R.id.tvLastMessage);
            profileImage = (ShapeableImageView) itemView.findViewById(R.id.civProfilePic);
        }
    }
}
