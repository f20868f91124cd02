/*
 * Binds a caller-owned list of video-call library entries to RecyclerView rows, each showing a
 * title and a thumbnail that MediaStorage loads, with a videocam icon as the fallback. setItems
 * refills the list in place and setSelectedId marks one entry by library id. Neither of them
 * notifies the adapter, so the caller must start a refresh afterwards. The row, play and delete
 * views share one click listener and carry the bound entity as their tag, so the listener tells
 * them apart by view id and reads the entry from the tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.entities.VideoCallLibraryEntity;
import com.norvador.whatsmock.utils.MediaStorage;

import java.util.List;

// The videos of the video-call library; the one picked for the contact is highlighted
public class VideoLibraryAdapter extends RecyclerView.Adapter<VideoLibraryAdapter.VideoViewHolder> {

    private final Context context;
    private final List<VideoCallLibraryEntity> items;
    private final View.OnClickListener clickListener;
    /**
     * Library id of the highlighted entry; null means no row is highlighted.
     */
    private Long selectedId;

    public VideoLibraryAdapter(Context context, List<VideoCallLibraryEntity> items, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        this.context = context;
        // The list is kept by reference, not copied, and setItems clears and refills this same
        // object, so it must be mutable.
        this.items = items;
        this.clickListener = clickListener;
    }

    public void setSelectedId(Long selectedId) {
        this.selectedId = selectedId;
    }

    public void setItems(List<VideoCallLibraryEntity> videos) {
        items.clear();
        // A null argument just leaves the list empty.
        if (videos != null) items.addAll(videos);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_library_item, parent, false);
        return new VideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        VideoCallLibraryEntity video = items.get(position);
        holder.name.setText(video.getTitle());
        MediaStorage.loadImageWithOptions(context, video.getThumbnailPath(), null, MediaStorage.MediaFolder.VIDEO_THUMB,
                R.drawable.ic_videocam_black_24dp, holder.thumb, true);
        // The null check comes first, so an unset selection never reaches the comparison with the
        // entry's library id. Example: selectedId 7 and an entry with library id 7 give a tinted,
        // selected row.
        boolean selected = selectedId != null && selectedId == video.getLibraryId();
        // Unselected rows are set back to 0 (fully transparent). Recycled holders would otherwise
        // keep the tint of the row they showed before.
        holder.itemView.setBackgroundColor(selected ? 0x3325D366 : 0);
        holder.itemView.setSelected(selected);
        // Tag and listener are set again on every bind because holders are recycled, and the tag
        // is how the shared listener learns which entry was tapped.
        for (View v : new View[]{holder.itemView, holder.play, holder.delete}) {
            v.setTag(video);
            v.setOnClickListener(clickListener);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not search the layout
     * again.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;
        final View play, delete;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivThumb);
            name = itemView.findViewById(R.id.tvName);
            play = itemView.findViewById(R.id.ibPlay);
            delete = itemView.findViewById(R.id.ibDelete);
        }
    }
}
