package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.room.entities.ConversationEntity;
import com.norvador.whatsmock.utils.AppUtils;
import com.norvador.whatsmock.utils.MediaStorage;
import com.norvador.whatsmock.views.AvatarPlaceholder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.chat.ConversationItem;

// The chat list: one row per chat (contact and its last message), and an "Archived" row on top when there are archived chats
public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row types: the optional "Archived" row and chat rows. With showArchived set, the archived
     * row is position 0 and every chat row sits one position later.
     */
    private static final int TYPE_ARCHIVED = 0;
    private static final int TYPE_CHAT = 1;

    private final ArrayList<ConversationItem> contacts;
    private final OnContactClickListener listener;
    private final int selectedColor;
    private boolean showArchived;

    public interface OnContactClickListener {
        void onContactClick(View view, int position, ConversationItem item);

        boolean onContactLongClick(View view, int position, ConversationItem item);
    }

    /**
     * The list passed in is kept and later refilled by setContacts, not copied. The selection
     * color comes from the theme attribute, or from a fixed color when the theme lacks it.
     */
    public ChatListAdapter(Context context, ArrayList<ConversationItem> contacts, OnContactClickListener listener) {
        this.contacts = contacts;
        this.listener = listener;
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.listItemSelectedBG, typedValue, true)) {
            selectedColor = typedValue.data;
        } else {
            selectedColor = ContextCompat.getColor(context, R.color.item_selected_white);
        }
    }

    /**
     * Replaces the rows in place. Passing the adapter's own list does nothing, because clearing it
     * first would empty the source before addAll. Null leaves the list empty. The RecyclerView is
     * not notified here, so the caller must do that.
     */
    public void setContacts(List<ConversationItem> list) {
        if (list != contacts) {
            contacts.clear();
            if (list != null) contacts.addAll(list);
        }
    }

    /**
     * Changes the item count and shifts every chat position by one. The caller must notify the
     * RecyclerView afterwards.
     */
    public void setShowArchived(boolean showArchived) {
        this.showArchived = showArchived;
    }

    /**
     * Maps an adapter position to a list index: with the archived row, position 3 reads
     * contacts[2]. Only chat rows may be passed, because position 0 with the archived row would
     * give index -1.
     */
    private ConversationItem getItem(int position) {
        return contacts.get(showArchived ? position - 1 : position);
    }

    @Override
    public int getItemViewType(int position) {
        return showArchived && position == 0 ? TYPE_ARCHIVED : TYPE_CHAT;
    }

    @Override
    public int getItemCount() {
        return contacts.size() + (showArchived ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_ARCHIVED) {
            final View view = inflater.inflate(R.layout.layout_archived_list_item, parent, false);
            // The archived row needs no views of its own, so a plain anonymous holder is enough.
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            // The archived row always reports a null item. Listeners tell it apart from a chat by
            // that null.
            view.setOnClickListener(v -> listener.onContactClick(v, holder.getBindingAdapterPosition(), null));
            return holder;
        }
        final ChatViewHolder holder = new ChatViewHolder(inflater.inflate(R.layout.layout_contacts_list_item, parent, false));
        holder.itemView.setOnClickListener(v -> click(v, holder));
        holder.profileImage.setOnClickListener(v -> click(v, holder));
        // NO_POSITION shows up when the holder was removed or is waiting for a layout pass. The
        // long click then returns false, leaving the event unconsumed.
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            return position != RecyclerView.NO_POSITION && listener.onContactLongClick(v, position, getItem(position));
        });
        return holder;
    }

    /**
     * Shared by the row and its avatar, so both report the same position and item. Clicks on a
     * holder without a position are dropped.
     */
    private void click(View view, ChatViewHolder holder) {
        int position = holder.getBindingAdapterPosition();
        if (position != RecyclerView.NO_POSITION) listener.onContactClick(view, position, getItem(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The archived row has nothing to bind.
        if (!(viewHolder instanceof ChatViewHolder)) return;
        ChatViewHolder holder = (ChatViewHolder) viewHolder;
        Context context = holder.itemView.getContext();
        ConversationItem item = getItem(position);
        ContactEntity contact = item.getContact();
        holder.nameView.setText(contact.getName());
        holder.lastMessageView.setText(item.getSubtitle());

        // A null date clears the text left from a recycled row. Today's activity shows only the
        // time, older activity shows the date.
        Date date = item.getLastActivityDate(context);
        if (date == null) {
            holder.timeView.setText("");
        } else if (DateUtils.isToday(date.getTime())) {
            holder.timeView.setText(AppUtils.formatTime(context, date));
        } else {
            holder.timeView.setText(AppUtils.formatDate(context, date, true));
        }

        // Ticks show only when both conditions hold. Every path sets the visibility, because a
        // recycled holder keeps the last row's state.
        ConversationEntity.MessageStatus status = item.getStatus();
        if (item.getMediaType() == ConversationEntity.Direction.OUTGOING && status != null) {
            holder.ticksView.setVisibility(View.VISIBLE);
            switch (status) {
                case WAITING:
                    holder.ticksView.setImageResource(R.drawable.ic_msg_waiting);
                    break;
                case SENT:
                    holder.ticksView.setImageResource(R.drawable.ic_msg_sent);
                    break;
                case DELIVERED:
                    holder.ticksView.setImageResource(R.drawable.ic_msg_delivered);
                    break;
                case SEEN:
                    holder.ticksView.setImageResource(R.drawable.ic_msg_seen);
                    break;
            }
        } else {
            holder.ticksView.setVisibility(View.GONE);
        }

        // The count text is set even when it is 0, then hidden.
        int unread = contact.getUnreadCount();
        holder.unreadView.setText(String.valueOf(unread));
        holder.unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.pinView.setVisibility(contact.getPinned() ? View.VISIBLE : View.GONE);
        holder.muteView.setVisibility(contact.getMuted() ? View.VISIBLE : View.GONE);

        // A null or empty image name shows the placeholder directly. Otherwise the placeholder is
        // passed to the loader as well.
        int placeholder = AvatarPlaceholder.getPlaceholder(context);
        if (TextUtils.isEmpty(contact.getProfileImage())) {
            holder.profileImage.setImageResource(placeholder);
        } else {
            MediaStorage.loadImageWithOptions(context.getApplicationContext(), contact.getProfileImage(), null,
                    MediaStorage.MediaFolder.PROFILE, placeholder, holder.profileImage, true);
        }
        // verified = selected
        holder.itemView.setBackgroundColor(contact.getVerified() ? selectedColor : 0);
    }

    /**
     * Looks up the row's views once, when the holder is created.
     */
    static class ChatViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView, lastMessageView, timeView, unreadView;
        final ShapeableImageView profileImage;
        final ImageView ticksView, pinView, muteView;

        ChatViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            lastMessageView = itemView.findViewById(R.id.tvLastMessage);
            timeView = itemView.findViewById(R.id.tvTime);
            unreadView = itemView.findViewById(R.id.tvUnreadCount);
            profileImage = itemView.findViewById(R.id.civProfilePic);
            ticksView = itemView.findViewById(R.id.ivMessageStatus);
            pinView = itemView.findViewById(R.id.ivPinned);
            muteView = itemView.findViewById(R.id.ivMuted);
        }
    }
}
