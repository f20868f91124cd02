/*
 * Shows a list of image thumbnails taken from local files in a RecyclerView. The constructor takes
 * a list of SortableItem and one click listener. onCreateViewHolder inflates each row and attaches
 * that listener. onBindViewHolder paints a background colour, asks Glide to load the file whose
 * path is the item's label, and stores the item as the row's tag. The shared listener can tell
 * rows apart only through that tag.
 */
package app.adapter;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvador.whatsmock.free.R;
import com.bumptech.glide.Glide;

import app.chat.SortableItem;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes show up only after it notifies
     * the adapter.
     */
    private final ArrayList<SortableItem> items;
    private final View.OnClickListener itemClickListener;

    public GalleryAdapter(ArrayList<SortableItem> items, View.OnClickListener itemClickListener) {
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_gallery_image, parent, false);
        view.setOnClickListener(itemClickListener);
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        SortableItem mediaEntity = items.get(position);
        try {
            // Context.getColor exists from API 23 (M); older releases fall back to
            // Resources.getColor for the same colour resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.thumbnail.setBackgroundColor(holder.thumbnail.getContext().getColor(R.color.gallery_thumb_bg));
            } else {
                holder.thumbnail.setBackgroundColor(holder.thumbnail.getContext().getResources().getColor(R.color.gallery_thumb_bg));
            }
            // An item with a null or empty label keeps only the background colour and gets no
            // Glide request.
            if(!TextUtils.isEmpty(mediaEntity.getLabel())) {
                // The 100 by 100 override makes Glide decode a small bitmap instead of the file at
                // full size.
                Glide.with(holder.thumbnail.getContext())
                        .load(new File(mediaEntity.getLabel()))
                        .apply(new RequestOptions().override(100, 100))
                        .into(holder.thumbnail);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // Set outside the try so the tag is still updated when the colour lookup throws.
        holder.itemView.setTag(mediaEntity);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return (items != null) ? items.size() : 0;
    }

    class GalleryViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivGalleryThumb);
        }
    }
}
