/*
 * Shows the user's own status rows in a RecyclerView: an own-status row plus rows tied to a
 * contact, each with an avatar, a label, an entry count, a split ring around the avatar and a
 * delete button. replaceStatuses empties and refills the list passed to the constructor, so that
 * list is shared with the caller and must be mutable, and the caller still has to notify
 * RecyclerView. onBindViewHolder picks the avatar source and labels by whether the status's entity
 * has a contact id, then tags the row and the delete button with the Status for the shared click
 * listener. Only the last row shows an extra bottom layout.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.models.Status;
import com.norvador.whatsmock.utils.MediaStorage;
import com.norvador.whatsmock.views.AvatarPlaceholder;
import com.norvador.whatsmock.views.CircleImageView;
import com.norvador.whatsmock.views.SplitBorderLayout;

import app.ads.AppPreferences;
import app.ads.PermissionHelper;

import java.io.File;
import java.util.List;

public class MyStatusAdapter extends RecyclerView.Adapter<MyStatusAdapter.MyStatusViewHolder> {

    private final List<Status> mList;
    private final View.OnClickListener mListener;

    public MyStatusAdapter(List<Status> list, View.OnClickListener listener, View.OnLongClickListener longL){
        mList = list;
        this.mListener = listener;
    }

    /**
     * A null list just leaves the adapter empty.
     */
    public void replaceStatuses(List<Status> list) {
        mList.clear();
        if(list != null) {
            mList.addAll(list);
        }
    }

    @Override
    public void onBindViewHolder(MyStatusViewHolder holder, int position) {
        // Any exception during binding is printed and swallowed, so the row stays partly filled
        // instead of crashing the list.
        try {
            Status entity = mList.get(position);
            Context context = holder.itemView.getContext();
            // The placeholder goes in first, so a reused holder shows no old picture if no later
            // branch sets one.
            holder.avatar.setImageResource(AvatarPlaceholder.getPlaceholder(context));
            if(entity != null) {
                // A contact id marks a status tied to a contact. A null entity or a null id sends
                // the row down the own-status path for the label and delete button.
                Long dbId = (entity.getEntity() != null) ? entity.getEntity().getContactId() : null;
                if (dbId != null) {
                    // For contact rows the subtitle holds the profile picture reference, which is
                    // loaded from the PROFILE folder.
                    String profilePic = entity.getSubtitle();
                    if (!TextUtils.isEmpty(profilePic)) {
                        MediaStorage.loadImageWithOptions(context.getApplicationContext(), profilePic, null,
                                MediaStorage.MediaFolder.PROFILE, AvatarPlaceholder.getPlaceholder(context),
                                holder.avatar, true);
                        // Clears the avatar border once a picture has been requested.
                        holder.avatar.setBorderWidth(0);
                    } else {
                        holder.avatar.setImageResource(AvatarPlaceholder.getPlaceholder(context));
                    }
                } else if (entity.getEntity() != null
                        && PermissionHelper.getInstance().hasStorageReadPermission(context)) {
                    // Own status: show the saved profile picture
                    String profilePic = MediaStorage.getInstance().resolveFilePath(context.getApplicationContext(), AppPreferences.getInstance().getMyProfilePic(), null,
                            MediaStorage.MediaFolder.PROFILE, false);
                    // An empty resolved path from the saved profile picture preference keeps the
                    // placeholder.
                    if (!TextUtils.isEmpty(profilePic)) {
                        // Check if file exists
                        File profilePicFile = new File(profilePic);
                        // Only existing files larger than 50 bytes are decoded, so a missing or
                        // near-empty file keeps the placeholder; the bitmap is requested at 128 by
                        // 128.
                        if (profilePicFile.exists() && profilePicFile.length() > 50) {
                            Bitmap bitmap = MediaStorage.decodeSampledBitmap(profilePic, 128, 128);
                            holder.avatar.setImageBitmap(bitmap);
                        }
                    }
                }
                // Own-status rows get the fixed my-status label and no delete button; contact rows
                // get their title with the status word in brackets and a visible delete button.
                if (dbId == null) {
                    holder.dateView.setText(context.getString(R.string.my_status));
                    // Hide delete button for default
                    holder.deleteButton.setVisibility(View.GONE);
                } else {
                    if (entity.getTitle() != null) {
                        String prefix = context.getString(R.string.status);
                        // Example: the title Work, with the status string reading Status, gives
                        // "Work (Status)".
                        String title = entity.getTitle() + " (" + prefix + ")";
                        holder.dateView.setText(title);
                    }
                    holder.deleteButton.setVisibility(View.VISIBLE);
                }

                // A null entry list counts as zero entries.
                int size = (entity.getEntries() == null) ? 0 : entity.getEntries().size();
                // With no entries the ring border is hidden and reset. Otherwise the ring gets one
                // segment per entry and the Status version is passed to setSeen. Example: 3
                // entries give three segments and the text 3 followed by the status-added string.
                if (size == 0) {
                    holder.statusCountView.setText(R.string.no_status_added);
                    holder.statusRing.setShowBorder(false);
                    holder.statusRing.setTotalSplits(0);
                    holder.statusRing.setSeen(0);
                } else {
                    String text = size + " " + context.getString(R.string.status_added);
                    holder.statusCountView.setText(text);
                    holder.statusRing.setTotalSplits(size);
                    holder.statusRing.setShowBorder(true);
                    holder.statusRing.setSeen(entity.getVersion());
                }
            }  else {
                // A null Status clears the label and ring but is still set as the tag below, so
                // the listener can receive a null tag.
                holder.dateView.setText("");
                holder.statusRing.setTotalSplits(0);
                holder.statusRing.setShowBorder(false);
            }
            holder.deleteButton.setTag(entity);
            holder.itemView.setTag(entity);

            // Only the last position shows the bottom layout; every other row hides it, which
            // matters because holders are reused.
            if(position == mList.size() - 1) {
                holder.bottomDummyLayout.setVisibility(View.VISIBLE);
            } else {
                holder.bottomDummyLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MyStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_status_entry_list_item, parent, false);
        return new MyStatusViewHolder(view, mListener);
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    class MyStatusViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        SplitBorderLayout statusRing;
        TextView dateView,statusCountView;
        ImageView deleteButton;
        RelativeLayout bottomDummyLayout;

        /**
         * The row and the delete button share one listener and, after binding, carry the same
         * Status tag.
         */
        public MyStatusViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            avatar = itemView.findViewById(R.id.civProfilePic);
            statusRing = itemView.findViewById(R.id.rlProfilePicContainer);
            dateView = itemView.findViewById(R.id.tvDate);
            statusCountView = itemView.findViewById(R.id.tvStatusCount);
            deleteButton = itemView.findViewById(R.id.ibDelete);
            bottomDummyLayout = itemView.findViewById(R.id.rlDummyBottom);
            deleteButton.setOnClickListener(listener);
            itemView.setOnClickListener(listener);
            statusCountView.setVisibility(View.VISIBLE);
        }
    }
}
