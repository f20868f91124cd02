/*
 * Shows contacts in a compact RecyclerView row with a name and a round profile picture. One shared
 * click listener is attached to each inflated row. Each bind tags the row with its ContactEntity
 * so the listener can tell which contact was chosen. setContacts refills the list passed to the
 * constructor in place and does not notify the adapter, so a refresh has to come from the caller.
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
import com.norvador.whatsmock.views.CircleImageView;
import com.norvador.whatsmock.views.CustomTextView;

import java.util.List;

public class SmallContactsAdapter extends RecyclerView.Adapter<SmallContactsAdapter.SmallContactViewHolder> {

    private final View.OnClickListener clickListener;

    private final List<ContactEntity> contacts;

    public SmallContactsAdapter(List<ContactEntity> contacts, View.OnClickListener clickListener) {
        this.contacts = contacts;
        this.clickListener = clickListener;
    }

    /**
     * A null argument leaves the rows as they are. Otherwise the constructor's list is cleared and
     * refilled, so that list must be mutable.
     */
    public void setContacts(List<ContactEntity> contacts) {
        if (contacts != null) {
            this.contacts.clear();
            this.contacts.addAll(contacts);
        }
    }

    @Override
    public void onBindViewHolder(SmallContactsAdapter.SmallContactViewHolder viewHolder, int i) {
        // Any exception during the bind is printed and leaves this row partly filled, so one bad
        // entry does not stop the rest of the list.
        try {
            Context context = viewHolder.itemView.getContext();
            ContactEntity user = contacts.get(i);
            viewHolder.nameView.setText(user.getName());
            // The border is 2 around the placeholder and 0 once a stored profile image is
            // requested. Setting the placeholder first keeps a recycled row from showing the
            // previous contact's picture.
            viewHolder.profileImage.setBorderWidth(2);
            viewHolder.profileImage.setImageResource(AvatarPlaceholder.getPlaceholder(context));
            if (!TextUtils.isEmpty(user.getProfileImage())) {
                MediaStorage.loadImageWithOptions
                        (context.getApplicationContext(),
                                user.getProfileImage(), null,
                                MediaStorage.MediaFolder.PROFILE,
                                AvatarPlaceholder.getPlaceholder(context)
                                , viewHolder
                                        .profileImage, true);
                viewHolder.profileImage.setBorderWidth(0);
            } else {
                viewHolder.profileImage.setImageResource(AvatarPlaceholder.getPlaceholder(context));
            }
            // The click listener attached in onCreateViewHolder reads the ContactEntity back from
            // this tag.
            viewHolder.itemView.setTag(user);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public SmallContactsAdapter.SmallContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                .layout_contacts_list_item_small, viewGroup, false);
        // Only a click listener is attached; this adapter takes no long-click listener.
        v.setOnClickListener(clickListener);
        return new SmallContactsAdapter.SmallContactViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return contacts != null ? contacts.size() : 0;
    }

    class SmallContactViewHolder extends RecyclerView.ViewHolder {

        CustomTextView nameView;
        CircleImageView profileImage;

        public SmallContactViewHolder(View itemView) {
            super(itemView);
            nameView = (CustomTextView) itemView.findViewById(R.id.tvName);
            profileImage = (CircleImageView) itemView.findViewById(R.id.civProfilePic);
        }
    }
}
