/*
 * Shows contacts as RecyclerView rows with a name and a round profile picture. It reuses the
 * general contact row layout, with the call icon shown and the message area hidden. Shared click
 * and long-click listeners are attached once per inflated view, and each bind tags the row with
 * its ContactEntity so the listeners can tell which contact was clicked. setContacts refills the
 * constructor's list in place without notifying the adapter.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.utils.MediaStorage;
import com.norvador.whatsmock.views.AvatarPlaceholder;
import com.norvador.whatsmock.views.CustomTextView;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ContactListViewHolder> {

    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;

    private final List<ContactEntity> contacts;

    public ContactListAdapter(List<ContactEntity> contacts, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        this.contacts = contacts;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    /**
     * A null argument is ignored. Otherwise the held list is cleared and refilled, so the list
     * passed in at construction must be mutable.
     */
    public void setContacts(List<ContactEntity> contacts) {
        if (contacts != null) {
            this.contacts.clear();
            this.contacts.addAll(contacts);
        }
    }

    @Override
    public void onBindViewHolder(ContactListViewHolder viewHolder, int i) {
        // An exception during the bind is printed and leaves this row partly filled instead of
        // stopping the list.
        try {
            Context context = viewHolder.itemView.getContext();
            ContactEntity user = contacts.get(i);
            viewHolder.nameView.setText(user.getName());
            // The stroke starts at 2 around the placeholder and becomes 0 once a stored profile
            // image is requested. The placeholder is set first so a recycled row does not keep the
            // previous contact's picture.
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
            // The shared listeners read the ContactEntity back from this tag.
            viewHolder.itemView.setTag(user);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public ContactListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                .layout_contacts_list_item, viewGroup, false);
        v.setOnClickListener(clickListener);
        v.setOnLongClickListener(longClickListener);
        return new ContactListAdapter.ContactListViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return contacts != null ? contacts.size() : 0;
    }

    class ContactListViewHolder extends RecyclerView.ViewHolder {

        CustomTextView nameView;
        ShapeableImageView profileImage;

        public ContactListViewHolder(View itemView) {
            super(itemView);
            nameView = (CustomTextView) itemView.findViewById(R.id.tvName);
            profileImage = (ShapeableImageView) itemView.findViewById(R.id.civProfilePic);
            // The layout is shared with other contact lists, so this row shows the call icon and
            // hides the message container each time a holder is created.
            itemView.findViewById(R.id.ivCall).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.tvMessageContainer).setVisibility(View.GONE);
        }
    }
}
