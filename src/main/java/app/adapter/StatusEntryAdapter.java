/*
 * Lists the single entries of one status in a RecyclerView, each row with a thumbnail, a date and
 * time, a view count and a delete button. replaceEntries empties and refills the list given to the
 * constructor, so the caller shares that list and must notify RecyclerView afterwards.
 * onBindViewHolder fills each row and tags both the delete button and the view count with the
 * entry, which is how the shared click listener learns which entry was pressed. The holder class
 * is static, so it keeps no reference to the adapter.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.entities.StatusEntryEntity;
import com.norvador.whatsmock.utils.AppUtils;
import com.norvador.whatsmock.utils.MediaStorage;
import com.norvador.whatsmock.views.AvatarPlaceholder;
import com.norvador.whatsmock.views.CircleImageView;

import java.util.List;

public class StatusEntryAdapter extends RecyclerView.Adapter<StatusEntryAdapter.StatusEntryViewHolder> {

    private final List<StatusEntryEntity> entries;
    private final View.OnClickListener itemClickListener;

    public StatusEntryAdapter(List<StatusEntryEntity> list, View.OnClickListener l, View.OnLongClickListener longL){
        this.entries = list;
        this.itemClickListener = l;
    }

    /**
     * A null list just leaves the adapter empty.
     */
    public void replaceEntries(List<StatusEntryEntity> list) {
        entries.clear();
        if(list != null) {
            entries.addAll(list);
        }
    }

    @Override
    public void onBindViewHolder(StatusEntryViewHolder holder, int position) {
        // Exceptions during binding, such as a null entry, are printed and the row is left as it
        // is.
        try {
            StatusEntryEntity entity = entries.get(position);
            Context context = holder.itemView.getContext();
            // The placeholder goes in first, so a reused row without an image shows no earlier
            // picture.
            holder.avatar.setImageResource(AvatarPlaceholder.getPlaceholder(context));
            if(entity.getTime() != null) {
                String date = AppUtils.formatDate(context, entity.getTime(), false);
                String time = AppUtils.formatTime(context, entity.getTime());
                // Date and time are joined with one space; a null time clears the text.
                date = date + " " + time;
                holder.dateView.setText(date);
            } else {
                holder.dateView.setText("");
            }
            if(!TextUtils.isEmpty(entity.getImageUrl())) {
                // The image is resolved in the STATUS folder, with the status id passed as a
                // string.
                MediaStorage.loadImageWithOptions(context.getApplicationContext(), entity.getImageUrl(), String.valueOf(entity.getStatusId()),
                        MediaStorage.MediaFolder.STATUS, AvatarPlaceholder.getPlaceholder(context),
                        holder.avatar, true);
                holder.avatar.setBorderWidth(0);
            } else {
                holder.avatar.setImageResource(AvatarPlaceholder.getPlaceholder(context));
            }
            // The view count is shown as a plain number and doubles as a clickable view carrying
            // the entry.
            holder.seenCountView.setText(String.valueOf(entity.getViewCount()));
            holder.deleteButton.setTag(entity);
            holder.seenCountView.setTag(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public StatusEntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as MyStatusAdapter, but this adapter shows the seen-count view
        // instead of the status-count view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_status_entry_list_item, parent, false);
        return new StatusEntryViewHolder(view, itemClickListener);
    }

    @Override
    public int getItemCount() {
        return entries != null ? entries.size() : 0;
    }

    static class StatusEntryViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        TextView dateView;
        ImageView deleteButton;
        TextView seenCountView;

        public StatusEntryViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            avatar = itemView.findViewById(R.id.civProfilePic);
            dateView = itemView.findViewById(R.id.tvDate);
            seenCountView = itemView.findViewById(R.id.tvSeenCount);
            deleteButton = itemView.findViewById(R.id.ibDelete);
            deleteButton.setOnClickListener(listener);
            seenCountView.setVisibility(View.VISIBLE);
            seenCountView.setOnClickListener(listener);
        }
    }
}
