/*
 * Shows the media messages of one chat as thumbnail items. The constructor keeps the chat
 * contact's id, and onBindViewHolder passes it to MediaStorage to resolve each message's stored
 * media file before Glide loads the file into the thumbnail. A message with a negative message id
 * is drawn as an arrow item instead of a thumbnail. Every thumbnail shares the constructor's click
 * listener and carries its ConversationEntity under the R.id.conversation tag for that listener to
 * read.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.room.entities.ConversationEntity;
import com.norvador.whatsmock.utils.MediaStorage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import helpers.ViewUtils;

import java.io.File;
import java.util.List;

public class ConversationMediaAdapter extends RecyclerView.Adapter<ConversationMediaAdapter
        .MediaViewHolder> {

    private final View.OnClickListener clickListener;
    private final List<ConversationEntity> conversations;
    private final long chatId;

    public ConversationMediaAdapter(List<ConversationEntity> messages, ContactEntity entity, View
            .OnClickListener clickListener) {
        this.conversations = messages;
        // Only the id is kept; it names the storage subfolder passed to resolveFilePath on every
        // bind.
        this.chatId = entity.getContactId();
        this.clickListener = clickListener;
    }


    @Override
    public void onBindViewHolder(MediaViewHolder viewHolder, int i) {
        ConversationEntity conversation = conversations.get(i);
        try {
            Context context = viewHolder.itemView.getContext();
            // Padding is reset first because a recycled holder may still carry the padding of a
            // first or last item. With a single item, position 0 matches the first branch, so it
            // gets only the 15dp start padding.
            viewHolder.itemView.setPadding(0, 0, 0, 0);
            // Extra start padding on the first item and end padding on the last one
            if (i == 0) {
                viewHolder.itemView.setPadding((int) ViewUtils.dpToPx(viewHolder.itemView.getContext(), 15), 0, 0, 0);
            } else if (i == conversations.size() - 1) {
                viewHolder.itemView.setPadding(0, 0, (int) ViewUtils.dpToPx(viewHolder.itemView
                        .getContext(), 15), 0);
            }

            // A non-negative message id shows the thumbnail. A negative one shows the arrow
            // container instead, and the image container is made INVISIBLE rather than GONE so it
            // still takes layout space.
            if (conversation.getMessageId() >= 0) {
                viewHolder.arrowContainer.setVisibility(View.INVISIBLE);
                viewHolder.imageContainer.setVisibility(View.VISIBLE);
                // Context.getColor exists only from API 23 (M), so older versions use
                // Resources.getColor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    viewHolder.thumbView.setBackgroundColor(viewHolder.thumbView.getContext()
                            .getColor(R.color.gallery_thumb_bg));
                } else {
                    viewHolder.thumbView.setBackgroundColor(viewHolder.thumbView.getContext()
                            .getResources().getColor(R.color.gallery_thumb_bg));
                }
                // No load starts when the message has no media path or MediaStorage resolves it to
                // an empty path.
                if (!TextUtils.isEmpty(conversation.getMediaPath())) {
                    String filePath = MediaStorage.getInstance().resolveFilePath(context.getApplicationContext(),
                            conversation.getMediaPath(), String.valueOf(chatId), MediaStorage.MediaFolder.MEDIA, false);
                    if (!TextUtils.isEmpty(filePath)) {
                        // skipMemoryCache(true) makes Glide skip its in-memory bitmap cache for
                        // this load, and centerCrop fills the thumbnail bounds.
                        Glide.with(viewHolder.thumbView.getContext())
                                .load(new File(filePath))
                                .apply(new RequestOptions().skipMemoryCache(true).centerCrop())
                                .into(viewHolder.thumbView);
                    }
                }
                // Only VIDEO messages show the overlay, with getDuration as its text; any other
                // type hides it.
                if (conversation.getMessageType() == ConversationEntity.MessageType.VIDEO) {
                    viewHolder.videoOverlay.setVisibility(View.VISIBLE);
                    viewHolder.videoTimeView.setText(conversation.getDuration());
                } else {
                    viewHolder.videoOverlay.setVisibility(View.GONE);
                }
            } else {
                viewHolder.arrowContainer.setVisibility(View.VISIBLE);
                viewHolder.imageContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        viewHolder.thumbView.setTag(R.id.conversation, conversation);
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                .layout_conversation_media, null);
        return new ConversationMediaAdapter.MediaViewHolder(v,clickListener);
    }

    @Override
    public int getItemCount() {
        return conversations != null ? conversations.size() : 0;
    }


    class MediaViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbView;
        TextView videoTimeView;
        RelativeLayout videoOverlay;
        RelativeLayout imageContainer;
        RelativeLayout arrowContainer;

        public MediaViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.ivThumb);
            videoTimeView = (TextView) itemView.findViewById(R.id.tvVideoTime);
            videoOverlay = (RelativeLayout) itemView.findViewById(R.id.rlVideoTimeOverlay);
            imageContainer = (RelativeLayout) itemView.findViewById(R.id.rlImageContainer);
            arrowContainer = (RelativeLayout) itemView.findViewById(R.id.rlArrowContainer);
            // The listener is attached to the thumbnail rather than the whole item. The fixed
            // transition name lets a shared-element transition start from this image.
            thumbView.setOnClickListener(clickListener);
            ViewCompat.setTransitionName(thumbView, "transition_name_conversation_image");
        }
    }
}
