/*
 * Lists statuses in a RecyclerView, with a heading row mixed in. A null element in the list marks
 * the heading: getItemViewType returns 0 for it and 1 for everything else, and onCreateViewHolder
 * inflates either the heading view or a status row. The holder skips child lookups when the view
 * is a TextView. For status rows, onBindViewHolder shows the title, the date and time of the last
 * entry, a ring split by entry count and the last entry's image as the avatar, then tags the row
 * with the Status. replaceStatuses refills the constructor's list in place, and the caller must
 * then notify RecyclerView.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.models.Status;
import com.norvador.whatsmock.room.entities.StatusEntryEntity;
import com.norvador.whatsmock.utils.AppUtils;
import com.norvador.whatsmock.utils.MediaStorage;
import com.norvador.whatsmock.views.AvatarPlaceholder;
import com.norvador.whatsmock.views.CircleImageView;
import com.norvador.whatsmock.views.SplitBorderLayout;

import app.ads.ConversationSettings;

import java.util.List;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusViewHolder> {

    private final List<Status> mList;
    private final View.OnClickListener mListener;

    public StatusAdapter(List<Status> list, View.OnClickListener listener, View.OnLongClickListener longClickListener){
        mList = list;
        this.mListener = listener;
    }

    public void replaceStatuses(List<Status> list) {
        mList.clear();
        if(list != null) {
            mList.addAll(list);
        }
    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, int position) {
        try {
            Status entity = mList.get(position);
            Context context = holder.itemView.getContext();
            if (entity != null) {
                // The placeholder goes in first, so rows whose last entry has no image do not keep
                // a picture from a reused row.
                holder.avatar.setImageResource(AvatarPlaceholder.getPlaceholder(context));
                holder.nameView.setText(entity.getTitle());

                // last message contains date
                if (entity.getEntries() != null && entity.getEntries().size() > 0) {
                    // The text becomes the formatted date, a comma and the formatted time of this
                    // entry; a null entry or null time clears it.
                    StatusEntryEntity statusEntity = entity.getEntries().get(entity.getEntries().size() - 1);
                    if (statusEntity != null && statusEntity.getTime() != null) {
                        String date = AppUtils.formatDate(holder.lastMessageView.getContext(), statusEntity.getTime(), false);
                        String time = AppUtils.formatTime(holder.lastMessageView.getContext(), statusEntity.getTime());
                        date = date + ", " + time;
                        holder.lastMessageView.setText(date);
                    } else {
                        holder.lastMessageView.setText("");
                    }
                }

                // With no entries the border is hidden; otherwise there is one split per entry and
                // the version goes to setSeen. Example: 4 entries give four segments.
                int size = (entity.getEntries() == null) ? 0 : entity.getEntries().size();
                if (size == 0) {
                    holder.statusRing.setShowBorder(false);
                    holder.statusRing.setTotalSplits(0);
                    holder.statusRing.setSeen(0);
                } else {
                    holder.statusRing.setTotalSplits(size);
                    holder.statusRing.setShowBorder(true);
                    holder.statusRing.setSeen(entity.getVersion());
                }

                List<StatusEntryEntity> entries = entity.getEntries();
                if(entries != null && entries.size() > 0) {
                    // The avatar preview comes from the same last entry and is loaded from the
                    // STATUS folder, with the status id passed as a string.
                    StatusEntryEntity selectedEntry = entries.get(entries.size() - 1);
                    if(selectedEntry != null) {
                        String previewUrl = selectedEntry.getImageUrl();
                        if(!TextUtils.isEmpty(previewUrl)) {
                            MediaStorage.loadImageWithOptions(context.getApplicationContext(), previewUrl, String.valueOf(selectedEntry.getStatusId()),
                                    MediaStorage.MediaFolder.STATUS, AvatarPlaceholder.getPlaceholder(context),
                                    holder.avatar, true);
                            holder.avatar.setBorderWidth(0);
                        } else {
                            holder.avatar.setImageResource(AvatarPlaceholder.getPlaceholder(context));
                        }
                    }
                }
            } else {
                // Heading holders never look up their child views, so statusRing is null there and
                // this check prevents a crash.
                if (holder.statusRing != null) {
                    holder.statusRing.setTotalSplits(0);
                    holder.statusRing.setShowBorder(false);
                }
            }
            // Heading rows, being null elements, get a null tag.
            holder.itemView.setTag(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        Context context = parent.getContext();
        // View type 0 is what getItemViewType returns for a null element.
        if(viewType == 0) {
            // Recently viewed status heading
            view = LayoutInflater.from(context).inflate(R.layout.latout_textvie_viewed_status, null);
            // When ConversationSettings reports notifications enabled, the heading background
            // becomes transparent; any failure there is only printed.
            try {
                if (ConversationSettings.getInstance().isNotificationsEnabled(context)) {
                    view.setBackgroundColor(Color.TRANSPARENT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The heading was inflated without a parent, so it has no RecyclerView layout
                // params yet; these make it match the parent's width and wrap its height.
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Status row
            view = LayoutInflater.from(context).inflate(R.layout.layout_status_row, parent, false);
        }
        return new StatusViewHolder(view, mListener);
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Empty lists and out-of-range positions fall through to type 1. Example: the list [null,
        // s1, s2] gives types 0, 1, 1.
        if(mList != null && mList.size() > 0 && position < mList.size()) {
            if (mList.get(position) == null) {
                // A null entry marks the heading
                return 0;
            }
        }
        return 1;
    }

    class StatusViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        SplitBorderLayout statusRing;
        TextView nameView, lastMessageView;
        View divider;

        StatusViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            if (itemView instanceof TextView) {
                // Heading row has no child views
                return;
            }
            avatar = itemView.findViewById(R.id.civProfilePic);
            statusRing = itemView.findViewById(R.id.rlProfilePicContainer);
            nameView = itemView.findViewById(R.id.tvName);
            lastMessageView = itemView.findViewById(R.id.tvLastMessage);
            divider = itemView.findViewById(R.id.viewDivider);
            itemView.findViewById(R.id.ivAddButton).setVisibility(View.GONE); // hide add button
            itemView.setOnClickListener(listener);

            // View Divider
            try {
                // With notifications enabled the divider is dimmed to 20 percent opacity; errors
                // from the settings lookup are printed and ignored.
                if (ConversationSettings.getInstance().isNotificationsEnabled(itemView.getContext())) {
                    divider.setAlpha(0.2f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
