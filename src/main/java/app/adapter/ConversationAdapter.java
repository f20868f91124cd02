/*
 * Binds a list of chat message entities to RecyclerView rows of four kinds: text and media
 * messages, audio clips, stickers, and date or encryption separators. Rows come either from the
 * public conversations list, filled through setItems and replaceItem, or from an auto-item list
 * given to the first constructor, and getItem is the single lookup both paths share. Bubble
 * drawables and text colours are read from the theme once in the constructor and reused on every
 * bind. Audio playback shares one MediaPlayer, the active holder and position fields, and a
 * progress runnable that reposts itself every 100 ms on the active seek bar while the clip plays.
 * Clicks and long clicks reach the ConversationActionListener with the layout position and its
 * entity; reply previews are bound for message and audio rows after their own content.
 */
package app.adapter;

import app.chat.AdvancedAutoConversationItem;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.room.entities.ConversationEntity;
import com.norvador.whatsmock.room.entities.GroupMemberEntity;
import com.norvador.whatsmock.utils.AppUtils;
import com.norvador.whatsmock.utils.MediaStorage;
import com.norvador.whatsmock.views.AudioSeekBar;
import com.norvador.whatsmock.views.AvatarPlaceholder;
import com.norvador.whatsmock.views.CircleImageView;
import com.norvador.whatsmock.views.ConversationRelativeLayout;
import com.norvador.whatsmock.views.CustomTextView;

import app.ads.AppPreferences;
import app.ads.ConversationSettings;
import app.ads.EncryptionNotice;

import helpers.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The view type decides the holder: 50 to 53 select outgoing or incoming audio and sticker rows,
 * and any other value is a direction ordinal; the two message directions get message holders and
 * everything else becomes a date row.
 */
public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Guarded by synchronized blocks in setItems and replaceItem, but reads through getItem are
     * not synchronized. When autoItems is set, this list is ignored by getItem and getItemCount.
     */
    public final ArrayList<ConversationEntity> conversations = new ArrayList<>();
    /**
     * Keyed by group member id and looked up with both getGroupMemberId and getFromId; may be
     * null, in which case the group name and colour lookups are skipped in message rows and reply
     * previews.
     */
    private final androidx.collection.LongSparseArray<GroupMemberEntity> groupMembers;
    private final ConversationActionListener listener;
    /**
     * One runnable shared by every audio row; it is posted on and removed from the active holder's
     * seek bar only, so removing callbacks on any other seek bar has no effect on it.
     */
    private final AudioProgressRunnable progressUpdater;
    /**
     * Drawable resource ids resolved from the theme once; the "Ext" variants are used for rows
     * whose entity reports isExtended and for the sticker time container.
     */
    private final int incomingBubbleRes;
    private final int incomingBubbleExtRes;
    private final int outgoingBubbleRes;
    private final int outgoingBubbleExtRes;
    private final int textColor;
    private final int lightGreyColor;
    private final int timeColor;
    /**
     * Rounded-corner radius for image and video thumbnails, 5 dp converted to pixels; on a 3.0
     * density screen this gives 15 px.
     */
    private final int cornerRadiusPx;
    /**
     * Together with the next four fields, copied from the contact in setContact; a null contact
     * leaves their previous values, which start at 0, false, "" and null.
     */
    private long contactId;
    private boolean isGroup;
    private String footerText;
    private String contactPhoto;
    private String contactName;
    /**
     * At most one player exists at a time; stopAndReleasePlayer releases it and sets this to null,
     * so a null value means nothing is loaded.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The holder whose seek bar and play button reflect the player; it is replaced when a row is
     * tapped and cleared on completion or when its row is recycled.
     */
    private AudioViewHolder activeAudioHolder;
    /**
     * Adapter position of the row that owns playback, compared with binding positions to reattach
     * the seek bar after scrolling; it starts at 0 as an int field and becomes -1 after a clip
     * completes.
     */
    private int activeAudioPosition;
    /**
     * Width and height cap for media thumbnails, 70 % of the screen width; a 1080 px wide screen
     * gives 756 px.
     */
    private final int mediaSizePx;
    /**
     * Sizes in sp applied on each bind; setTextSize keeps the small size two below the main one.
     */
    private int textSize;
    private int smallTextSize;
    /**
     * Elements must be AdvancedAutoConversationItem or ConversationEntity, because getItem casts
     * anything else to ConversationEntity.
     */
    private java.util.List<?> autoItems;
    /**
     * Set only by the auto-item constructor; its presence is what makes onBindViewHolder tag rows
     * for the auto screens.
     */
    private View.OnClickListener clickListener;

    // The auto-reply screens' form: rows show their list of auto entities (or advanced items) and clicks reach
    // the screen with the item as tag and R.id.position
    public ConversationAdapter(java.util.List<?> items, ContactEntity contact, androidx.collection.LongSparseArray<GroupMemberEntity> groupMembers, View.OnClickListener clickListener, ConversationActionListener listener) {
        // The click listener must also be a Context, since it is cast and passed on to the main
        // constructor to read the theme and footer settings.
        this(null, (Context) clickListener, contact, groupMembers, listener);
        this.autoItems = items;
        this.clickListener = clickListener;
    }

    public ConversationAdapter(support.AdapterConfig conversations, Context context, ContactEntity contact, androidx.collection.LongSparseArray<GroupMemberEntity> groupMembers, ConversationActionListener listener) {

        // Defaults of 16 sp and 14 sp hold until setTextSize is called.
        this.textSize = 16;
        this.smallTextSize = 14;
        this.footerText = "";
        // AppUtils.getScreenWidth is scaled by 0.7 and truncated by the int cast.
        this.mediaSizePx = (int) (AppUtils.getScreenWidth() * 0.7f);
        // Contact fields are set before anything else reads them; a null contact leaves them at
        // their defaults.
        setContact(contact);
        this.groupMembers = groupMembers;
        this.listener = listener;
        this.progressUpdater = new AudioProgressRunnable();
        // Overwrites the empty footer set above with the saved footer text.
        loadSettings(context);
        // Each themed value is resolved with reference following; if the theme lacks the
        // attribute, a fixed drawable or colour resource is used instead.
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        if (theme.resolveAttribute(R.attr.chatBubbleIncomingNormal, typedValue, true)) {
            // For drawable attributes the resolved resourceId is kept, because it is handed to
            // setBackgroundResource.
            incomingBubbleRes = typedValue.resourceId;
        } else {
            incomingBubbleRes = R.drawable.balloon_incoming_normal;
        }
        TypedValue extValue = new TypedValue();
        if (theme.resolveAttribute(R.attr.chatBubbleIncomingNormalExt, extValue, true)) {
            incomingBubbleExtRes = extValue.resourceId;
        } else {
            incomingBubbleExtRes = R.drawable.balloon_incoming_normal_ext;
        }
        TypedValue outValue = new TypedValue();
        if (theme.resolveAttribute(R.attr.chatBubbleOutgoingNormal, outValue, true)) {
            outgoingBubbleRes = outValue.resourceId;
        } else {
            outgoingBubbleRes = R.drawable.balloon_outgoing_normal;
        }
        TypedValue outExtValue = new TypedValue();
        if (theme.resolveAttribute(R.attr.chatBubbleOutgoingNormalExt, outExtValue, true)) {
            outgoingBubbleExtRes = outExtValue.resourceId;
        } else {
            outgoingBubbleExtRes = R.drawable.balloon_outgoing_normal_ext;
        }
        TypedValue textColorValue = new TypedValue();
        if (theme.resolveAttribute(R.attr.conversationTextColor, textColorValue, true)) {
            // For colour attributes the resolved data holds the ARGB value itself, so it can be
            // passed straight to setTextColor.
            textColor = textColorValue.data;
        } else {
            textColor = ContextCompat.getColor(context, R.color.black);
        }
        TypedValue lightValue = new TypedValue();
        if (theme.resolveAttribute(R.attr.veryLightGreyColor, lightValue, true)) {
            lightGreyColor = lightValue.data;
        } else {
            lightGreyColor = ContextCompat.getColor(context, R.color.light_grey);
        }
        TypedValue timeValue = new TypedValue();
        if (theme.resolveAttribute(R.attr.conversationTimeTextColor, timeValue, true)) {
            timeColor = timeValue.data;
        } else {
            timeColor = ContextCompat.getColor(context, R.color.conversation_time_color);
        }
        // Converted once so that every thumbnail shares the same radius object size.
        cornerRadiusPx = (int) ViewUtils.dpToPx(context, 5.0f);
    }

    /**
     * Shows the text view and fills it with the entity text formatted by AppUtils together with
     * direction, star state and footer; the timeText argument is not read here.
     */
    private void bindMessageText(Context context, ConversationEntity conversationEntity, MessageViewHolder messageViewHolder, String timeText) {
        messageViewHolder.messageText.setVisibility(View.VISIBLE);
        String messageText = AppUtils.formatMessageText(context, conversationEntity.getText(), conversationEntity.getDirection(), conversationEntity.isStarred(), footerText);
        messageViewHolder.messageText.setText(messageText);
        try {
            // Links are only added when the TextView holds a Spannable; a plain String stays
            // unlinked, and any linkify failure is printed and ignored.
            if (messageViewHolder.messageText.getText() instanceof Spannable) {
                AppUtils.linkifyText((Spannable) messageViewHolder.messageText.getText());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        messageViewHolder.timeText.setTextColor(timeColor);
    }

    /**
     * Returns true only when the player existed and was playing at the call; playAudio relies on
     * this to tell a stop from a fresh start. The field is cleared even if stop or release throws.
     */
    private boolean stopAndReleasePlayer() {
        boolean wasPlaying = false;
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    wasPlaying = true;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Release runs in its own try so that a failing stop still frees the player.
            try {
                mediaPlayer.release();
            } catch (Exception e12) {
                e12.printStackTrace();
            }
            mediaPlayer = null;
        }
        return wasPlaying;
    }

    /**
     * Rows whose entity reports isExtended hide the extension padding and use the Ext bubble for
     * their direction; other rows show the padding and the normal bubble. Errors are printed and
     * leave the previous background.
     */
    private void updateBubbleBackground(ConversationEntity conversationEntity, RelativeLayout conversationContainer, View extensionPadding) {
        try {
            if (conversationEntity.isExtended()) {
                extensionPadding.setVisibility(View.GONE);
                if (conversationEntity.getDirection() == ConversationEntity.Direction.INCOMING) {
                    conversationContainer.setBackgroundResource(incomingBubbleExtRes);
                } else {
                    conversationContainer.setBackgroundResource(outgoingBubbleExtRes);
                }
            } else {
                extensionPadding.setVisibility(View.VISIBLE);
                if (conversationEntity.getDirection() == ConversationEntity.Direction.INCOMING) {
                    conversationContainer.setBackgroundResource(incomingBubbleRes);
                } else {
                    conversationContainer.setBackgroundResource(outgoingBubbleRes);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Returns a row to its idle look: progress loop stopped on its seek bar, position zero, play
     * icon and "play" description. A null holder is ignored.
     */
    private void resetAudioHolder(AudioViewHolder audioViewHolder) {
        if (audioViewHolder != null) {
            try {
                audioViewHolder.seekBar.removeCallbacks(progressUpdater);
                audioViewHolder.seekBar.setCurrentTimeInMS(0L);
                audioViewHolder.playButton.setImageResource(R.drawable.inline_audio_play_normal);
                audioViewHolder.playButton.setContentDescription(audioViewHolder.playButton.getContext().getString(R.string.word_play));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Copies the player's duration and position to the active seek bar, then either keeps the 100
     * ms progress loop going with a pause icon or stops it and shows the play icon. Does nothing
     * until both a holder and a player exist.
     */
    private void updateAudioProgress() {
        try {
            if (activeAudioHolder != null && mediaPlayer != null) {
                activeAudioHolder.seekBar.setMaxTimeInMS(mediaPlayer.getDuration());
                activeAudioHolder.seekBar.setCurrentTimeInMS(mediaPlayer.getCurrentPosition());
                if (isAudioPlaying()) {
                    // AudioProgressRunnable reposts itself from here on, so the bar advances every
                    // 100 ms until callbacks are removed.
                    activeAudioHolder.seekBar.postDelayed(progressUpdater, 100L);
                    activeAudioHolder.playButton.setImageResource(R.drawable.ic_pause_black_36px);
                    activeAudioHolder.playButton.setContentDescription(activeAudioHolder.playButton.getContext().getString(R.string.word_pause));
                } else {
                    activeAudioHolder.seekBar.removeCallbacks(progressUpdater);
                    activeAudioHolder.playButton.setImageResource(R.drawable.inline_audio_play_normal);
                    activeAudioHolder.playButton.setContentDescription(activeAudioHolder.playButton.getContext().getString(R.string.word_play));
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Only acts when the view sits directly in a RelativeLayout; missing layout params are created
     * as wrap_content in both directions (-2) before the rules are changed.
     */
    public static void setCentered(View view, boolean isCentered) {
        if (view != null) {
            if (view.getParent() instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                    view.setLayoutParams(layoutParams);
                }
                if (isCentered) {
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                } else {
                    // Switching off centring leaves the view centred horizontally only, so it
                    // keeps its horizontal place and moves to the top.
                    layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
            }
        }
    }

    /**
     * Prefixes the time with a grey star icon followed by a space; a null view is ignored, and if
     * span building throws, the plain time is shown instead.
     */
    public static void setStarredText(Context context, String timeText, TextView timeTextView) {
        if (timeTextView == null) {
            return;
        }
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The append overload taking a span object exists from API 21, so older versions
            // append a space and set the span over that last character instead; alignment value 1
            // is ImageSpan.ALIGN_BASELINE.
            if (Build.VERSION.SDK_INT >= 21) {
                builder.append(" ", new ImageSpan(context, R.drawable.ic_starred_grey, 1), 0).append(" ").append(timeText);
            } else {
                builder.append(" ");
                builder.setSpan(new ImageSpan(context, R.drawable.ic_starred_grey, 1), builder.length() - 1, builder.length(), 0);
                builder.append(" ");
                builder.append(timeText);
            }
            timeTextView.setText(builder);
        } catch (Exception e1) {
            e1.printStackTrace();
            timeTextView.setText(timeText);
        }
    }

    /**
     * Context.getColor exists from API 23; older versions go through the Resources call.
     */
    private int getColorCompat(Context context, int colorRes) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColor(colorRes);
        }
        return context.getResources().getColor(colorRes);
    }

    /**
     * Returns null for an index outside either list. In auto mode an advanced item yields its
     * wrapped entity, a plain entity is returned as is, and a null element passes through the cast
     * as null.
     */
    private ConversationEntity getItem(int position) {
        if (autoItems != null) {
            Object item = position < 0 || position >= autoItems.size() ? null : autoItems.get(position);
            return item instanceof AdvancedAutoConversationItem ? ((AdvancedAutoConversationItem) item).getEntity() : (ConversationEntity) item;
        }
        if (position < 0 || position >= conversations.size()) {
            return null;
        }
        return conversations.get(position);
    }

    /**
     * Chooses the tick icon for an outgoing message. Text, sticker or captioned media use the
     * plain icons and uncaptioned media use the "_media" ones; for example a SENT image with empty
     * text gives ic_message_sent_media. Any status other than SENT, DELIVERED or SEEN falls back
     * to an unsent icon of the same family.
     */
    private int getStatusIcon(ConversationEntity conversationEntity) {
        int statusIconRes = conversationEntity.getMessageType() == ConversationEntity.MessageType.TEXT || conversationEntity.getMessageType() == ConversationEntity.MessageType.STICKER || !TextUtils.isEmpty(conversationEntity.getText()) ? R.drawable.ic_message_unsent : R.drawable.ic_message_unsent_onmedia;
        switch (conversationEntity.getStatus()) {
            case SENT:
                if (conversationEntity.getMessageType() == ConversationEntity.MessageType.TEXT || conversationEntity.getMessageType() == ConversationEntity.MessageType.STICKER || !TextUtils.isEmpty(conversationEntity.getText())) {
                    return R.drawable.ic_message_sent;
                }
                return R.drawable.ic_message_sent_media;
            case DELIVERED:
                if (conversationEntity.getMessageType() == ConversationEntity.MessageType.TEXT || conversationEntity.getMessageType() == ConversationEntity.MessageType.STICKER || !TextUtils.isEmpty(conversationEntity.getText())) {
                    return R.drawable.ic_message_delivered;
                }
                return R.drawable.ic_message_delivered_media;
            case SEEN:
                if (conversationEntity.getMessageType() == ConversationEntity.MessageType.TEXT || conversationEntity.getMessageType() == ConversationEntity.MessageType.STICKER || !TextUtils.isEmpty(conversationEntity.getText())) {
                    return R.drawable.ic_message_seen;
                }
                return R.drawable.ic_message_seen_media;
            default:
                return statusIconRes;
        }
    }

    /**
     * A null timestamp yields an empty string, so rows without a time still bind.
     */
    private String formatDate(Context context, Date timeStamp) {
        if (timeStamp == null) {
            return "";
        }
        return AppUtils.formatTime(context, timeStamp);
    }

    /**
     * isPlaying can throw when the player is in a bad state; that is reported as not playing.
     */
    private boolean isAudioPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only when a new player was created and asynchronous preparation started. If a
     * player was playing, it is stopped and nothing new starts, and an empty resolved path also
     * returns false.
     */
    private boolean playAudio(Context context, ConversationEntity conversationEntity) {
        try {
            if (!stopAndReleasePlayer()) {
                // The file is resolved under the entity's own contact id, unlike thumbnails, which
                // use the adapter's contact id.
                String path = MediaStorage.getInstance().resolveFilePath(context.getApplicationContext(), conversationEntity.getMediaPath(), String.valueOf(conversationEntity.getContactId()), MediaStorage.MediaFolder.MEDIA, false);
                if (!TextUtils.isEmpty(path)) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(context, Uri.parse(path));
                    // Playback starts only once preparation finishes; the adapter field is used
                    // here, so it refers to whichever player is current at that moment.
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            try {
                                ConversationAdapter.this.mediaPlayer.start();
                                updateAudioProgress();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                    // On completion the player is released, the active row is reset, and no row is
                    // active any more.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            stopAndReleasePlayer();
                            if (activeAudioHolder != null) {
                                resetAudioHolder(activeAudioHolder);
                            }
                            activeAudioPosition = -1;
                            activeAudioHolder = null;
                        }
                    });
                    // Preparation is asynchronous so file loading does not block the UI thread;
                    // progress is first shown from the prepared callback.
                    mediaPlayer.prepareAsync();
                    return true;
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return false;
    }

    /**
     * Prefixes the encryption notice with a lock icon, using the same API 21 split as
     * setStarredText; on failure the view keeps its previous text.
     */
    private void setEncryptionText(TextView encryptionText) {
        String str = EncryptionNotice.getInstance().getEncryptionText(encryptionText.getContext());
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (Build.VERSION.SDK_INT >= 21) {
                builder.append(" ", new ImageSpan(encryptionText.getContext(), R.drawable.ic_lock_encryption, 1), 0).append(" ").append(str);
            } else {
                builder.append(" ");
                builder.setSpan(new ImageSpan(encryptionText.getContext(), R.drawable.ic_lock_encryption, 1), builder.length() - 1, builder.length(), 0);
                builder.append(" ");
                builder.append(str);
            }
            encryptionText.setText(builder);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Shows the text after a grey block icon at 16 sp; a null view is ignored, and on failure the
     * plain text is set without changing the size.
     */
    public static void setBlockedText(Context context, TextView textView, String text) {
        if (textView == null) {
            return;
        }
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (Build.VERSION.SDK_INT >= 21) {
                builder.append(" ", new ImageSpan(context, R.drawable.ic_block_grey, 1), 0).append(" ").append(text);
            } else {
                builder.append(" ");
                builder.setSpan(new ImageSpan(context, R.drawable.ic_block_grey, 1), builder.length() - 1, builder.length(), 0);
                builder.append(" ");
                builder.append(text);
            }
            textView.setText(builder);
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP.
            textView.setTextSize(2, 16.0f);
        } catch (Exception e1) {
            e1.printStackTrace();
            textView.setText(text);
        }
    }

    /**
     * Fills the quoted-message block: container shade from the message's direction and a settings
     * flag, name and accent colour from who sent the quoted message, and body text, icon and
     * thumbnail from the quoted message type.
     */
    private void bindReplyLayout(ConversationEntity conversationEntity, BaseViewHolder holder) {
        Context context = holder.replyLayout.getContext();
        if (conversationEntity.getDirection() == ConversationEntity.Direction.INCOMING) {
            // When this flag is on, the "_dark" variant of the container shape is used for either
            // direction.
            if (ConversationSettings.getInstance().isNotificationsEnabled(context)) {
                holder.replyMainContainer.setBackgroundResource(R.drawable.shape_reply_container_bg_white_dark);
            } else {
                holder.replyMainContainer.setBackgroundResource(R.drawable.shape_reply_container_bg_white);
            }
        } else if (conversationEntity.getDirection() == ConversationEntity.Direction.OUTGOING) {
            if (ConversationSettings.getInstance().isNotificationsEnabled(context)) {
                holder.replyMainContainer.setBackgroundResource(R.drawable.shape_reply_container_bg_green_dark);
            } else {
                holder.replyMainContainer.setBackgroundResource(R.drawable.shape_reply_container_bg_green);
            }
        }
        // An incoming quote defaults to the contact's name and a purple border; in groups the
        // quoted sender's name and colour replace them when the sender is found.
        if (conversationEntity.getReplyDirection() == ConversationEntity.Direction.INCOMING) {
            int borderColor = ContextCompat.getColor(context, R.color.purple_reply_border);
            String replyName = contactName;
            if (isGroup) {
                if (groupMembers != null) {
                    // Group members are looked up by getFromId here, whereas message rows use
                    // getGroupMemberId.
                    GroupMemberEntity groupMemberEntity = groupMembers.get(conversationEntity.getFromId());
                    if (groupMemberEntity != null) {
                        replyName = groupMemberEntity.getName();
                        borderColor = groupMemberEntity.getColor();
                    }
                }
            } else if (conversationEntity.isStatusReply()) {
                replyName = contactName + " " + context.getString(R.string.single_dot) + " " + context.getString(R.string.status);
            }
            holder.leftBorder.setBackgroundColor(borderColor);
            holder.replyName.setTextColor(borderColor);
            holder.replyName.setText(replyName);
        } else if (conversationEntity.getReplyDirection() == ConversationEntity.Direction.OUTGOING) {
            holder.leftBorder.setBackgroundColor(ContextCompat.getColor(context, R.color.green_reply_border));
            holder.replyName.setTextColor(ContextCompat.getColor(context, R.color.green_reply_border));
            String replyName = context.getString(R.string.you);
            if (conversationEntity.isStatusReply()) {
                replyName = replyName + " " + context.getString(R.string.single_dot) + " " + context.getString(R.string.status);
            }
            holder.replyName.setText(replyName);
        }
        // Reply message types outside these cases leave the previous text, icon and thumbnail
        // visibility of a recycled row as they were.
        switch (conversationEntity.getReplyMessageType()) {
            case TEXT:
                holder.replyImage.setVisibility(View.INVISIBLE);
                holder.replyTypeIcon.setVisibility(View.GONE);
                holder.replyMessage.setText(conversationEntity.getReplyText());
                break;
            case IMAGE:
            case GIF:
            case STICKER:
                holder.replyImage.setVisibility(View.VISIBLE);
                // Holds the quoted caption; a caption is preferred over the generic type label.
                String replyName = conversationEntity.getReplyText();
                if (!TextUtils.isEmpty(replyName)) {
                    holder.replyMessage.setText(replyName);
                    if (conversationEntity.isStatusReply()) {
                        holder.replyTypeIcon.setImageResource(R.drawable.ic_round_image_24);
                        holder.replyTypeIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.replyTypeIcon.setVisibility(View.GONE);
                    }
                } else if (conversationEntity.getReplyMessageType() == ConversationEntity.MessageType.IMAGE) {
                    holder.replyMessage.setText(context.getString(R.string.photo));
                    holder.replyTypeIcon.setImageResource(R.drawable.ic_round_image_24);
                    holder.replyTypeIcon.setVisibility(View.VISIBLE);
                } else if (conversationEntity.getReplyMessageType() == ConversationEntity.MessageType.GIF) {
                    holder.replyMessage.setText(context.getString(R.string.gif));
                    holder.replyTypeIcon.setImageResource(R.drawable.ic_round_gif_box_24);
                    holder.replyTypeIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.replyMessage.setText("");
                    holder.replyTypeIcon.setVisibility(View.GONE);
                }
                // The quoted thumbnail is looked up in the adapter contact's media folder with the
                // small placeholder.
                MediaStorage.loadImageWithOptions(context.getApplicationContext(), conversationEntity.getReplyMediaPath(), String.valueOf(contactId), MediaStorage.MediaFolder.MEDIA, R.drawable.conversation_placeholder_small, holder.replyImage, true);
                break;
            case VIDEO:
                holder.replyImage.setVisibility(View.VISIBLE);
                String replyName1 = conversationEntity.getReplyText();
                if (!TextUtils.isEmpty(replyName1)) {
                    if (conversationEntity.isStatusReply()) {
                        holder.replyTypeIcon.setImageResource(R.drawable.ic_videocam_black_24dp);
                        holder.replyTypeIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.replyTypeIcon.setVisibility(View.GONE);
                    }
                } else {
                    // Without a caption the label becomes the localised word for video followed by
                    // the quoted duration in brackets.
                    replyName1 = String.format("%s (%s)", context.getString(R.string.video), conversationEntity.getReplyDuration());
                    holder.replyTypeIcon.setImageResource(R.drawable.ic_videocam_black_24dp);
                    holder.replyTypeIcon.setVisibility(View.VISIBLE);
                }
                MediaStorage.loadImageWithOptions(context.getApplicationContext(), conversationEntity.getReplyMediaPath(), String.valueOf(contactId), MediaStorage.MediaFolder.MEDIA, R.drawable.conversation_placeholder_small, holder.replyImage, true);
                holder.replyMessage.setText(replyName1);
                break;
            case AUDIO:
            case MUSIC:
                holder.replyImage.setVisibility(View.INVISIBLE);
                // Audio and music quotes share the voice-message label, with the duration in
                // brackets and a microphone icon.
                String replyName2 = String.format("%s (%s)", context.getString(R.string.voice_message), conversationEntity.getReplyDuration());
                holder.replyMessage.setText(replyName2);
                holder.replyTypeIcon.setImageResource(R.drawable.ic_mic_black_24dp);
                holder.replyTypeIcon.setVisibility(View.VISIBLE);
                break;
        }
        // A visible thumbnail takes 60 dp of right padding from the text so the two do not
        // overlap; otherwise the padding is cleared.
        if (holder.replyImage.getVisibility() == View.VISIBLE) {
            holder.replyTextContainer.setPadding(0, 0, (int) ViewUtils.dpToPx(context, 60.0f), 0);
        } else {
            holder.replyTextContainer.setPadding(0, 0, 0, 0);
        }
        // The filler view gets the message text plus a suffix for text messages and a fixed filler
        // string for media, so the reply block is filled to the message's width; stickers keep the
        // previous text.
        if (conversationEntity.getMessageType() == ConversationEntity.MessageType.TEXT) {
            String dummyText = conversationEntity.getText() + "DummyT";
            holder.dummyMessage.setText(dummyText);
        } else if (conversationEntity.getMessageType() != ConversationEntity.MessageType.STICKER) {
            holder.dummyMessage.setText("This is a dummy text to fill the reply layout because match_parent causes performance issues");
        }
    }

    /**
     * Copies id, group flag, photo and name from the contact for later binds; rows already drawn
     * are not refreshed.
     */
    public void setContact(ContactEntity contact) {
        if (contact != null) {
            contactId = contact.getContactId();
            isGroup = contact.getGroup();
            contactPhoto = contact.getProfileImage();
            contactName = contact.getName();
        }
    }

    /**
     * Swaps in the item at the index only when the stored entity has the same message id;
     * otherwise nothing changes. It returns true whenever no exception occurs, replaced or not,
     * and sends no change notification.
     */
    public boolean replaceItem(ConversationEntity item, int index) {
        try {
            synchronized (conversations) {
                if (index >= 0 && index < getItemCount()) {
                    ConversationEntity conversationEntity = getItem(index);
                    if (conversationEntity != null && item.getMessageId() == conversationEntity.getMessageId()) {
                        conversations.set(index, item);
                    }
                }
            }
            return true;
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }
    }

    /**
     * Re-reads the footer appended to message text; rows already drawn keep the old footer until
     * rebound.
     */
    public void loadSettings(Context context) {
        footerText = AppUtils.getFooterText(context);
    }

    @Override
    public int getItemCount() {
        // Counts the auto-item list when present, so the two sources never mix.
        return autoItems != null ? autoItems.size() : conversations.size();
    }

    /**
     * For example, an incoming AUDIO row that is not deleted gives 51 and an outgoing STICKER
     * gives 52, while a deleted audio message falls through to its direction ordinal and is shown
     * as a message row.
     */
    @Override
    public int getItemViewType(int position) {
        ConversationEntity conversationEntity = getItem(position);
        // Audio and sticker messages use dedicated view types; all others use the direction ordinal
        if ((conversationEntity.getMessageType() == ConversationEntity.MessageType.AUDIO || conversationEntity.getMessageType() == ConversationEntity.MessageType.MUSIC || conversationEntity.getMessageType() == ConversationEntity.MessageType.STICKER) && !conversationEntity.isDeleted()) {
            if (conversationEntity.getMessageType() == ConversationEntity.MessageType.AUDIO || conversationEntity.getMessageType() == ConversationEntity.MessageType.MUSIC) {
                if (conversationEntity.getDirection() == ConversationEntity.Direction.INCOMING) {
                    return 51;
                }
                return 50;
            }
            if (conversationEntity.getDirection() == ConversationEntity.Direction.INCOMING) {
                return 53;
            }
            return 52;
        }
        // The ordinals of the two message directions select message layouts; any other ordinal
        // produces a date row in onCreateViewHolder, and the codes 50 to 53 must stay clear of
        // every ordinal.
        return conversationEntity.getDirection().ordinal();
    }

    /**
     * A resync replaces the whole list and redraws everything. Otherwise items go at the end, or
     * at index 0 when shouldAtTop is set, and only inserts of more than one item or at the top
     * send a range notification.
     */
    public void setItems(ArrayList<ConversationEntity> items, boolean isResync, boolean shouldAtTop) {
        synchronized (conversations) {
            if (isResync) {
                conversations.clear();
                conversations.addAll(items);
                notifyDataSetChanged();
            } else {
                // For example, with 10 stored rows and 3 new items not at the top, the items land
                // at indices 10 to 12 and notifyItemRangeInserted(10, 3) runs; with 1 new item
                // nothing is notified here.
                int position = conversations.size();
                if (shouldAtTop) {
                    position = 0;
                }
                // An empty list also gives position 0, so a first batch is inserted at the front,
                // which is the same as appending.
                if (position == 0) {
                    conversations.addAll(0, items);
                } else {
                    conversations.addAll(items);
                }
                if (items.size() > 1 || shouldAtTop) {
                    notifyItemRangeInserted(position, items.size());
                }
            }
        }
    }

    /**
     * Rebinds every field a recycled holder may carry from another row, dispatching on the holder
     * class; any exception during binding is printed and leaves the row partly bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConversationEntity conversationEntity = getItem(position);
        if (conversationEntity == null) {
            return;
        }
        // In auto mode the row and its delete button carry the auto item as tag and the index
        // under R.id.position, so the screen's click handler can tell which entry was hit.
        if (clickListener != null) {
            View deleteButton = holder.itemView.findViewById(R.id.ibDeleteConversation);
            for (View view : new View[]{holder.itemView, deleteButton}) {
                if (view != null) {
                    view.setTag(autoItems.get(position));
                    view.setTag(R.id.position, position);
                    view.setOnClickListener(clickListener);
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
        try {
            Context context = holder.itemView.getContext();
            context.getTheme();
            if (holder instanceof MessageViewHolder) {
                MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
                // Sizes are reapplied on every bind so a changed setTextSize reaches recycled rows
                // too.
                messageViewHolder.messageText.setTextSize(2, (float) textSize);
                messageViewHolder.replyName.setTextSize(2, (float) smallTextSize);
                if (conversationEntity.getDirection() == ConversationEntity.Direction.INCOMING) {
                    messageViewHolder.groupMemberName.setTextSize(2, (float) smallTextSize);
                }
                // Photo, video and GIF bubbles are limited to 75 percent of the row, other
                // messages to 85 percent.
                if (conversationEntity.getMessageType() == ConversationEntity.MessageType.IMAGE || conversationEntity.getMessageType() == ConversationEntity.MessageType.VIDEO || conversationEntity.getMessageType() == ConversationEntity.MessageType.GIF) {
                    messageViewHolder.conversationContainer.setPercent(75);
                } else {
                    messageViewHolder.conversationContainer.setPercent(85);
                }
                String timeText = formatDate(context, conversationEntity.getTimestamp());
                if (conversationEntity.isStarred()) {
                    setStarredText(context, timeText, messageViewHolder.timeText);
                } else {
                    messageViewHolder.timeText.setText(timeText);
                }
                // Passing 0 for both measure specs means UNSPECIFIED, so the time view is measured
                // at its natural size.
                messageViewHolder.timeText.measure(0, 0);
                // Every media-related view starts hidden and is shown again only by the branch for
                // the matching message type.
                if (messageViewHolder.image != null) {
                    messageViewHolder.image.setVisibility(View.GONE);
                }
                if (messageViewHolder.watermark != null) {
                    messageViewHolder.watermark.setVisibility(View.GONE);
                }
                if (messageViewHolder.videoPlayTime != null) {
                    messageViewHolder.videoPlayTime.setVisibility(View.GONE);
                }
                if (messageViewHolder.videoPlay != null) {
                    messageViewHolder.videoPlay.setVisibility(View.GONE);
                }
                if (messageViewHolder.videoTimeOverlay != null) {
                    messageViewHolder.videoTimeOverlay.setVisibility(View.GONE);
                }
                if (messageViewHolder.gifPlay != null) {
                    messageViewHolder.gifPlay.setVisibility(View.GONE);
                }
                // Deleted messages show an italic placeholder with a block icon, lose the reply
                // button and status icon, and keep only the group sender name, whatever their
                // original type.
                if (conversationEntity.isDeleted()) {
                    messageViewHolder.messageText.setVisibility(View.VISIBLE);
                    messageViewHolder.messageText.setTextColor(timeColor);
                    messageViewHolder.messageText.setTypeface(messageViewHolder.messageText.getTypeface(), Typeface.ITALIC);
                    // Wording depends on direction: the incoming and outgoing forms of the
                    // deleted-message text.
                    String deletedPlaceholder = conversationEntity.getDirection() == ConversationEntity.Direction.INCOMING ? context.getString(R.string.this_message_was_deleted) : context.getString(R.string.you_deleted_this_message);
                    setBlockedText(context, messageViewHolder.messageText, deletedPlaceholder);
                    messageViewHolder.replyButtonContainer.setVisibility(View.GONE);
                    if (isGroup) {
                        if (groupMembers != null) {
                            GroupMemberEntity member = groupMembers.get(conversationEntity.getGroupMemberId());
                            if (member != null && messageViewHolder.groupMemberName != null) {
                                messageViewHolder.groupMemberName.setText(member.getName());
                                messageViewHolder.groupMemberName.setTextColor(member.getColor());
                                if (!conversationEntity.isExtended()) {
                                    messageViewHolder.groupMemberName.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else if (messageViewHolder.groupMemberName != null) {
                        messageViewHolder.groupMemberName.setVisibility(View.GONE);
                    }
                    if (messageViewHolder.statusIcon != null) {
                        messageViewHolder.statusIcon.setVisibility(View.INVISIBLE);
                    }
                    updateBubbleBackground(conversationEntity, messageViewHolder.conversationContainer, messageViewHolder.extensionPadding);
                    messageViewHolder.timeText.setTextColor(timeColor);
                } else {
                    if (messageViewHolder.statusIcon != null) {
                        messageViewHolder.statusIcon.setVisibility(View.VISIBLE);
                    }
                    messageViewHolder.messageText.setText("");
                    messageViewHolder.messageText.setTextColor(textColor);
                    messageViewHolder.messageText.setTypeface(messageViewHolder.messageText.getTypeface(), Typeface.NORMAL);
                    messageViewHolder.messageText.setVisibility(View.GONE);
                    if (messageViewHolder.groupMemberName != null) {
                        messageViewHolder.groupMemberName.setVisibility(View.GONE);
                    }
                    switch (conversationEntity.getMessageType()) {
                        case TEXT:
                            // Emoji size is derived from the message text.
                            messageViewHolder.messageText.setEmojiSize(ViewUtils.getEmojiSize(context, conversationEntity.getText()));
                            messageViewHolder.timeText.setPadding(0, 0, 0, 0);
                            messageViewHolder.statusIcon.setPadding(0, 0, 0, 2);
                            messageViewHolder.replyButtonContainer.setVisibility(View.GONE);
                            bindMessageText(context, conversationEntity, messageViewHolder, timeText);
                            break;
                        case IMAGE:
                        case VIDEO:
                        case GIF:
                            messageViewHolder.replyButtonContainer.setVisibility(View.VISIBLE);
                            // Media without a caption get extra bottom padding on the time and
                            // status icon, with 5 px more on the right for incoming rows.
                            if (TextUtils.isEmpty(conversationEntity.getText())) {
                                if (conversationEntity.getDirection() == ConversationEntity.Direction.INCOMING) {
                                    messageViewHolder.timeText.setPadding(0, 0, 5, 4);
                                } else {
                                    messageViewHolder.timeText.setPadding(0, 0, 0, 4);
                                }
                                messageViewHolder.statusIcon.setPadding(0, 0, 0, 6);
                            }
                            // Media rows use white time text; bindMessageText resets it to the
                            // themed time colour when a caption is present.
                            messageViewHolder.timeText.setTextColor(ContextCompat.getColor(context, R.color.white));
                            if (!TextUtils.isEmpty(conversationEntity.getText())) {
                                messageViewHolder.messageText.setEmojiSize(ViewUtils.getEmojiSize(context, conversationEntity.getText()));
                                bindMessageText(context, conversationEntity, messageViewHolder, timeText);
                            }
                            // Photos and videos always draw a still thumbnail; a missing path or
                            // one that resolves to empty shows the placeholder instead.
                            if (conversationEntity.getMessageType() == ConversationEntity.MessageType.IMAGE || conversationEntity.getMessageType() == ConversationEntity.MessageType.VIDEO) {
                                messageViewHolder.image.setVisibility(View.VISIBLE);
                                messageViewHolder.watermark.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(conversationEntity.getMediaPath())) {
                                    String mediaFile = MediaStorage.getInstance().resolveFilePath(context.getApplicationContext(), conversationEntity.getMediaPath(), String.valueOf(contactId), MediaStorage.MediaFolder.MEDIA, false);
                                    if (!TextUtils.isEmpty(mediaFile)) {
                                        // Decoded as a bitmap, cached on disk in full, rounded and
                                        // limited to mediaSizePx on both sides.
                                        Glide.with(context).asBitmap().load(new File(mediaFile)).diskCacheStrategy(DiskCacheStrategy.ALL).apply(new RequestOptions().transform(new RoundedCorners(cornerRadiusPx)).placeholder(R.drawable.conversation_placeholder).override(mediaSizePx, mediaSizePx)).into(messageViewHolder.image);
                                    } else {
                                        messageViewHolder.image.setImageResource(R.drawable.conversation_placeholder);
                                    }
                                } else {
                                    messageViewHolder.image.setImageResource(R.drawable.conversation_placeholder);
                                }
                                // Videos add the play icon, the time overlay and the duration text
                                // on the thumbnail.
                                if (conversationEntity.getMessageType() == ConversationEntity.MessageType.VIDEO) {
                                    messageViewHolder.videoPlay.setVisibility(View.VISIBLE);
                                    messageViewHolder.videoTimeOverlay.setVisibility(View.VISIBLE);
                                    messageViewHolder.videoPlayTime.setVisibility(View.VISIBLE);
                                    messageViewHolder.videoPlayTime.setText(conversationEntity.getDuration());
                                }
                            } else {
                                // GIF branch: the file is decoded as an animated GIF only while
                                // the entity is flagged hidden, which the GIF play button toggles;
                                // otherwise a still frame is drawn with the play button shown.
                                String mediaFile = MediaStorage.getInstance().resolveFilePath(context.getApplicationContext(), conversationEntity.getMediaPath(), String.valueOf(contactId), MediaStorage.MediaFolder.MEDIA, false);
                                messageViewHolder.image.setVisibility(View.VISIBLE);
                                messageViewHolder.watermark.setVisibility(View.VISIBLE);
                                // A null path shows the placeholder, while an empty path still
                                // reaches Glide with an empty File.
                                if (mediaFile == null) {
                                    messageViewHolder.image.setImageResource(R.drawable.conversation_placeholder);
                                } else if (conversationEntity.isHidden()) {
                                    messageViewHolder.gifPlay.setVisibility(View.GONE);
                                    Glide.with(context).asGif().load(new File(mediaFile)).diskCacheStrategy(DiskCacheStrategy.ALL).apply(new RequestOptions().placeholder(R.drawable.conversation_placeholder).override(mediaSizePx, mediaSizePx)).into(messageViewHolder.image);
                                } else {
                                    messageViewHolder.gifPlay.setVisibility(View.VISIBLE);
                                    Glide.with(context).asBitmap().load(new File(mediaFile)).diskCacheStrategy(DiskCacheStrategy.ALL).apply(new RequestOptions().placeholder(R.drawable.conversation_placeholder).override(mediaSizePx, mediaSizePx)).into(messageViewHolder.image);
                                }
                            }
                            break;
                        case AUDIO:
                        case MUSIC:
                            messageViewHolder.timeText.setPadding(0, 0, 0, 0);
                            messageViewHolder.statusIcon.setPadding(0, 0, 0, 2);
                            break;
                    }
                    // Only photos and videos without a caption are centred in their container;
                    // everything else is moved to the top.
                    setCentered(messageViewHolder.imageContainer, ((conversationEntity.getMessageType() == ConversationEntity.MessageType.VIDEO || conversationEntity.getMessageType() == ConversationEntity.MessageType.IMAGE) && TextUtils.isEmpty(conversationEntity.getText())));
                    // The bubble background is set after the type branch so that all non-deleted
                    // types share one bubble rule.
                    updateBubbleBackground(conversationEntity, messageViewHolder.conversationContainer, messageViewHolder.extensionPadding);
                    // Incoming rows never show delivery ticks; in groups the sender name and
                    // colour are shown unless the row reports isExtended.
                    if (conversationEntity.getDirection() == ConversationEntity.Direction.INCOMING) {
                        messageViewHolder.statusIcon.setVisibility(View.GONE);
                        if (isGroup) {
                            if (groupMembers != null) {
                                GroupMemberEntity member = groupMembers.get(conversationEntity.getGroupMemberId());
                                if (member != null && messageViewHolder.groupMemberName != null) {
                                    messageViewHolder.groupMemberName.setText(member.getName());
                                    messageViewHolder.groupMemberName.setTextColor(member.getColor());
                                    if (!conversationEntity.isExtended()) {
                                        messageViewHolder.groupMemberName.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    } else {
                        // Tint for outgoing ticks: seen text uses the played-audio colour, seen
                        // media the link colour, other text the light grey, and other media -1,
                        // which is opaque white.
                        int statusRes = getStatusIcon(conversationEntity);
                        messageViewHolder.statusIcon.setImageResource(statusRes);
                        if (conversationEntity.getStatus() == ConversationEntity.MessageStatus.SEEN) {
                            if (conversationEntity.getMessageType() == ConversationEntity.MessageType.TEXT) {
                                ViewUtils.setTint(messageViewHolder.statusIcon, ContextCompat.getColor(context, R.color.audio_payed));
                            } else {
                                ViewUtils.setTint(messageViewHolder.statusIcon, ContextCompat.getColor(context, R.color.link_color));
                            }
                        } else if (conversationEntity.getMessageType() == ConversationEntity.MessageType.TEXT) {
                            ViewUtils.setTint(messageViewHolder.statusIcon, lightGreyColor);
                        } else {
                            ViewUtils.setTint(messageViewHolder.statusIcon, -1);
                        }
                    }
                }
                // The marked overlay follows the archived flag for both deleted and normal
                // messages.
                if (conversationEntity.isArchived()) {
                    messageViewHolder.markedOverlay.setVisibility(View.VISIBLE);
                } else {
                    messageViewHolder.markedOverlay.setVisibility(View.GONE);
                }
            } else if (holder instanceof AudioViewHolder) {
                // Audio rows reset time, duration and seek bar, then style the row as a music line
                // or a voice bar.
                AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
                if (conversationEntity.getDirection() == ConversationEntity.Direction.INCOMING) {
                    audioViewHolder.groupMemberName.setTextSize(2, (float) smallTextSize);
                }
                audioViewHolder.replyName.setTextSize(2, (float) smallTextSize);
                String timeText = formatDate(context, conversationEntity.getTimestamp());
                audioViewHolder.timeText.setText(timeText);
                audioViewHolder.audioTime.setText(conversationEntity.getDuration());
                // The bar starts at zero with a 60 000 ms maximum until updateAudioProgress copies
                // the real duration from the player.
                audioViewHolder.seekBar.setCurrentTimeInMS(0L);
                audioViewHolder.seekBar.setMaxTimeInMS(60000L);
                if (conversationEntity.isArchived()) {
                    audioViewHolder.overlay.setVisibility(View.VISIBLE);
                } else {
                    audioViewHolder.overlay.setVisibility(View.GONE);
                }
                updateBubbleBackground(conversationEntity, audioViewHolder.conversationContainer, audioViewHolder.paddingLayout);
                // Music rows hide the avatar and voice duration and show a line-style bar in the
                // music colour with the music duration.
                if (conversationEntity.getMessageType() == ConversationEntity.MessageType.MUSIC) {
                    audioViewHolder.profilePic.setVisibility(View.INVISIBLE);
                    audioViewHolder.audioTime.setVisibility(View.INVISIBLE);
                    audioViewHolder.groupProfileBg.setVisibility(View.VISIBLE);
                    audioViewHolder.audioTimeMusic.setText(conversationEntity.getDuration());
                    audioViewHolder.seekBar.setType(AudioSeekBar.SeekStyle.LINE);
                    audioViewHolder.seekBar.setSeekColor(getColorCompat(context, R.color.music_seek_bar));
                } else {
                    audioViewHolder.profilePic.setVisibility(View.VISIBLE);
                    audioViewHolder.audioTime.setVisibility(View.VISIBLE);
                    audioViewHolder.groupProfileBg.setVisibility(View.GONE);
                    audioViewHolder.seekBar.setType(AudioSeekBar.SeekStyle.BAR);
                    // Voice bars are coloured by state: seen as played, incoming unseen as new,
                    // and outgoing unseen as sent, with a matching microphone icon.
                    if (conversationEntity.getStatus() == ConversationEntity.MessageStatus.SEEN) {
                        audioViewHolder.micIcon.setImageResource(R.drawable.mic_played);
                        audioViewHolder.seekBar.setSeekColor(getColorCompat(context, R.color.audio_payed));
                    } else if (conversationEntity.getDirection() == ConversationEntity.Direction.INCOMING) {
                        audioViewHolder.micIcon.setImageResource(R.drawable.mic_new);
                        audioViewHolder.seekBar.setSeekColor(getColorCompat(context, R.color.audio_new));
                    } else {
                        audioViewHolder.micIcon.setImageResource(R.drawable.mic);
                        audioViewHolder.seekBar.setSeekColor(getColorCompat(context, R.color.audio_sent));
                    }
                }
                // Avatars in one-to-one chats come from the contact photo for incoming voice clips
                // and from the user's own picture for outgoing ones; music rows load no avatar.
                if (!isGroup) {
                    if (conversationEntity.getDirection() == ConversationEntity.Direction.INCOMING) {
                        if (conversationEntity.getMessageType() == ConversationEntity.MessageType.AUDIO) {
                            MediaStorage.loadImageWithOptions(context.getApplicationContext(), contactPhoto, null, MediaStorage.MediaFolder.PROFILE, AvatarPlaceholder.getPlaceholder(context), audioViewHolder.profilePic, true);
                        }
                        if (audioViewHolder.groupMemberName != null) {
                            audioViewHolder.groupMemberName.setVisibility(View.GONE);
                        }
                    } else if (conversationEntity.getMessageType() == ConversationEntity.MessageType.AUDIO) {
                        MediaStorage.loadImageWithOptions(context.getApplicationContext(), AppPreferences.getInstance().getMyProfilePic(), null, MediaStorage.MediaFolder.PROFILE, AvatarPlaceholder.getPlaceholder(context), audioViewHolder.profilePic, true);
                    }
                } else if (conversationEntity.getDirection() == ConversationEntity.Direction.INCOMING) {
                    // Incoming group clips first show the placeholder, then load the member's
                    // photo when the member and the photo exist.
                    audioViewHolder.profilePic.setImageResource(AvatarPlaceholder.getPlaceholder(context));
                    GroupMemberEntity member = groupMembers.get(conversationEntity.getGroupMemberId());
                    if (member != null) {
                        String receivedPhoto = member.getProfileImage();
                        if (receivedPhoto != null) {
                            MediaStorage.loadImageWithOptions(context.getApplicationContext(), receivedPhoto, null, MediaStorage.MediaFolder.PROFILE, AvatarPlaceholder.getPlaceholder(context), audioViewHolder.profilePic, true);
                        }
                    }
                    if (audioViewHolder.groupMemberName != null) {
                        member = groupMembers.get(conversationEntity.getGroupMemberId());
                        if (member != null) {
                            audioViewHolder.groupMemberName.setTextColor(member.getColor());
                            audioViewHolder.groupMemberName.setText(member.getName());
                            audioViewHolder.groupMemberName.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (conversationEntity.getMessageType() == ConversationEntity.MessageType.AUDIO) {
                    MediaStorage.loadImageWithOptions(context.getApplicationContext(), AppPreferences.getInstance().getMyProfilePic(), null, MediaStorage.MediaFolder.PROFILE, AvatarPlaceholder.getPlaceholder(context), audioViewHolder.profilePic, true);
                }
                // When the bound position owns playback, this holder becomes the active one and
                // picks up the live progress; any other row is reset so it does not show a stale
                // bar.
                if (position == activeAudioPosition) {
                    activeAudioHolder = audioViewHolder;
                    updateAudioProgress();
                } else {
                    resetAudioHolder(audioViewHolder);
                }
            } else if (holder instanceof DateViewHolder) {
                DateViewHolder dateViewHolder = (DateViewHolder) holder;
                dateViewHolder.dateText.setTextSize(2, (float) smallTextSize);
                // Only ENCRYPTION entities show the lock notice under the date.
                if (conversationEntity.getMessageType() == ConversationEntity.MessageType.ENCRYPTION) {
                    dateViewHolder.encryptionContainer.setVisibility(View.VISIBLE);
                    setEncryptionText(dateViewHolder.encryptionText);
                    dateViewHolder.encryptionText.setTextSize(2, (float) smallTextSize);
                } else {
                    dateViewHolder.encryptionContainer.setVisibility(View.GONE);
                }
                // A timestamp is formatted as a date label; without one the entity's text is shown
                // as the label instead.
                String timeText = null;
                if (conversationEntity.getTimestamp() != null) {
                    timeText = AppUtils.formatTimestamp(context, conversationEntity.getTimestamp(), true);
                } else {
                    timeText = conversationEntity.getText();
                }
                dateViewHolder.dateText.setText(timeText);
                if (conversationEntity.isArchived()) {
                    dateViewHolder.overlay.setVisibility(View.VISIBLE);
                } else {
                    dateViewHolder.overlay.setVisibility(View.GONE);
                }
            } else if (holder instanceof StickerViewHolder) {
                StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
                // A null resolved path makes new File throw, which the outer catch prints, leaving
                // the rest of the sticker row unbound.
                String mediaFile = MediaStorage.getInstance().resolveFilePath(context.getApplicationContext(), conversationEntity.getMediaPath(), String.valueOf(contactId), MediaStorage.MediaFolder.MEDIA, false);
                // Stickers skip the memory cache and animation but still use the disk cache.
                Glide.with(context).load(new File(mediaFile)).diskCacheStrategy(DiskCacheStrategy.ALL).apply(new RequestOptions().skipMemoryCache(true).dontAnimate()).into(stickerViewHolder.stickerImage);
                String timeText = formatDate(context, conversationEntity.getTimestamp());
                stickerViewHolder.timeText.setText(timeText);
                if (conversationEntity.getDirection() == ConversationEntity.Direction.INCOMING) {
                    stickerViewHolder.timeContainer.setBackgroundResource(incomingBubbleExtRes);
                } else {
                    stickerViewHolder.timeContainer.setBackgroundResource(outgoingBubbleExtRes);
                }
                if (conversationEntity.isArchived()) {
                    stickerViewHolder.overlay.setVisibility(View.VISIBLE);
                } else {
                    stickerViewHolder.overlay.setVisibility(View.GONE);
                }
                // Only outgoing stickers set a tick icon; incoming ones keep whatever icon their
                // layout holds.
                if (conversationEntity.getDirection() == ConversationEntity.Direction.OUTGOING) {
                    int statusRes = getStatusIcon(conversationEntity);
                    stickerViewHolder.statusIcon.setImageResource(statusRes);
                }

            }
            // Message and audio holders extend BaseViewHolder, so both get the reply block, which
            // is hidden for deleted messages.
            if (holder instanceof BaseViewHolder) {
                BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
                if (conversationEntity.isReply() && !conversationEntity.isDeleted()) {
                    baseViewHolder.replyLayout.setVisibility(View.VISIBLE);
                    bindReplyLayout(conversationEntity, baseViewHolder);
                } else {
                    baseViewHolder.replyLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Adds the given pixel spacing below every item and nothing on the other sides.
     */
    static public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.bottom = spacing;
        }
    }

    /**
     * Maps the codes from getItemViewType to layouts: direction ordinals to message rows, 51 and
     * 50 to incoming and outgoing audio, 53 and 52 to incoming and outgoing stickers.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ConversationEntity.Direction.INCOMING.ordinal()) {
            View messageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_conversation_incoming, parent, false);
            return new MessageViewHolder(messageView, listener);
        } else if (viewType == ConversationEntity.Direction.OUTGOING.ordinal()) {
            View messageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_conversation_outgoing, parent, false);
            return new MessageViewHolder(messageView, listener);
        } else if (viewType == 51) {
            View audioView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_conversation_incoming_audio, parent, false);
            return new AudioViewHolder(audioView, listener);
        } else if (viewType == 50) {
            View audioView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_conversation_outgoing_audio, parent, false);
            return new AudioViewHolder(audioView, listener);
        } else if (viewType == 53) {
            View stickerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sticker_incoming, parent, false);
            return new StickerViewHolder(stickerView, listener);
        } else if (viewType == 52) {
            View stickerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sticker_outgoing, parent, false);
            return new StickerViewHolder(stickerView, listener);
        } else {
            View dateView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_conversation_date, parent, false);
            return new DateViewHolder(dateView, listener);
        }
    }

    /**
     * A recycled audio row that owned playback gives up its seek bar, but the player keeps running
     * and onBindViewHolder reattaches a holder when that position is bound again.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof AudioViewHolder) {
            if (activeAudioPosition == holder.getBindingAdapterPosition()) {
                resetAudioHolder(activeAudioHolder);
                activeAudioHolder = null;
            }
        } else if (holder instanceof MessageViewHolder) {
            try {
                // Recycling a message row clears the entity's hidden flag, so a playing GIF
                // returns to a still frame when it is bound again.
                ConversationEntity conversationEntity = getItem(holder.getBindingAdapterPosition());
                if (conversationEntity != null) {
                    conversationEntity.setHidden(false);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Stops and frees the player and resets the active row, but keeps activeAudioPosition and
     * activeAudioHolder, so a later tap on the same row finds no player and prepares the file
     * again.
     */
    public void stopPlayback() {
        if (activeAudioHolder != null) {
            resetAudioHolder(activeAudioHolder);
        }
        stopAndReleasePlayer();
    }

    /**
     * For example, setTextSize(18) gives 18 sp message text and 16 sp names and dates on the next
     * bind.
     */
    public void setTextSize(int size) {
        textSize = size;
        smallTextSize = size - 2;
    }

    /**
     * Receives every row click and long click with the layout position and the entity at that
     * position, which may be null if the position is out of range.
     */
    public interface ConversationActionListener {
        void onItemClick(View view, int position, ConversationEntity conversationEntity);

        boolean onItemLongClick(View view, int position, ConversationEntity conversationEntity);
    }

    /**
     * Moves the active seek bar and writes elapsed time as mm:ss, then reposts itself after 100
     * ms; it stops once the holder or player is gone or its callbacks are removed.
     */
    private class AudioProgressRunnable implements Runnable {

        @Override
        public void run() {
            try {
                if (activeAudioHolder != null && mediaPlayer != null) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    activeAudioHolder.seekBar.setCurrentTimeInMS(currentPosition);
                    // For example, 75 300 ms becomes 75 s, formatted as 01:15.
                    currentPosition /= 1000;
                    String timeText = String.format(Locale.getDefault(), "%02d:%02d", currentPosition / 60, currentPosition % 60);
                    activeAudioHolder.audioTime.setText(timeText);
                    activeAudioHolder.seekBar.postDelayed(this, 100L);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Holds the views of a voice or music row and handles taps on the play button and on the row
     * itself.
     */
    class AudioViewHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView timeText;
        TextView groupMemberName;
        TextView audioTime;
        TextView audioTimeMusic;
        CircleImageView profilePic;
        ImageView playButton;
        ImageView micIcon;
        AudioSeekBar seekBar;
        RelativeLayout overlay;
        RelativeLayout conversationContainer;
        RelativeLayout paddingLayout;
        RelativeLayout groupProfileBg;

        AudioViewHolder(View audioView, ConversationActionListener conversationActionListener) {
            super(audioView, conversationActionListener);
            timeText = audioView.findViewById(R.id.tvTime);
            groupMemberName = audioView.findViewById(R.id.tvGroupMemberName);
            audioTime = audioView.findViewById(R.id.tvAudioTime);
            audioTimeMusic = audioView.findViewById(R.id.tvAudioTimeMusic);
            profilePic = audioView.findViewById(R.id.civAudioProfilePic);
            playButton = audioView.findViewById(R.id.ibPlayAudio);
            micIcon = audioView.findViewById(R.id.ivMic);
            seekBar = audioView.findViewById(R.id.sbAudio);
            overlay = audioView.findViewById(R.id.rlMarkedOverlay);
            conversationContainer = audioView.findViewById(R.id.rlConversationContainer);
            paddingLayout = audioView.findViewById(R.id.rlExtensionPadding);
            groupProfileBg = audioView.findViewById(R.id.rlGroupProfileBG);
            // The play button and the whole row share this handler; only the button id triggers
            // playback.
            playButton.setOnClickListener(this);
            audioView.setOnClickListener(this);
            audioView.setOnLongClickListener(this);
        }

        /**
         * Play button taps on the active row pause, resume or restart playback; taps on another
         * row stop the old clip, reset its row and start the new one. Every tap, on the button or
         * the row, is then passed to the listener.
         */
        public void onClick(View view) {
            if (view.getId() == R.id.ibPlayAudio) {
                boolean playAudio = false;
                try {
                    // On the active row a playing clip pauses, a paused player resumes, and no
                    // player at all means the clip is prepared again.
                    if (getBindingAdapterPosition() == activeAudioPosition) {
                        if (isAudioPlaying()) {
                            mediaPlayer.pause();
                        } else if (mediaPlayer != null) {
                            mediaPlayer.start();
                        } else {
                            playAudio = true;
                        }
                    } else {
                        // Before switching rows, the old player is released and its row reset so
                        // only one clip plays.
                        if (mediaPlayer != null) {
                            if (activeAudioHolder != null) {
                                resetAudioHolder(activeAudioHolder);
                            }
                            stopAndReleasePlayer();
                        }
                        activeAudioHolder = this;
                        activeAudioPosition = getBindingAdapterPosition();
                        playAudio = true;
                    }
                    // Playback only starts for a position inside the current list and an entity
                    // with a media path.
                    if (playAudio && activeAudioPosition >= 0 && activeAudioPosition < getItemCount()) {
                        ConversationEntity conversationEntity = getItem(activeAudioPosition);
                        if (conversationEntity != null && !TextUtils.isEmpty(conversationEntity.getMediaPath()) && playAudio(view.getContext(), conversationEntity)) {
                            activeAudioHolder = this;
                        }
                    }
                    // Runs even when playback was not started, so the icon and bar reflect the
                    // player's current state right away.
                    updateAudioProgress();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // The listener is notified after the playback handling, so a play tap also counts as a
            // row click.
            if (listener != null) {
                int position = getLayoutPosition();
                listener.onItemClick(view, position, getItem(position));
            }
        }

        public boolean onLongClick(View view) {
            if (listener != null) {
                int position = getLayoutPosition();
                return listener.onItemLongClick(view, position, getItem(position));
            }
            return false;
        }
    }

    /**
     * Date and encryption rows only forward clicks and long clicks to the listener; they have no
     * reply block.
     */
    public class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        final ConversationActionListener listener;
        CustomTextView dateText;
        RelativeLayout overlay;
        RelativeLayout encryptionContainer;
        TextView encryptionText;

        DateViewHolder(View dateView, ConversationActionListener conversationActionListener) {
            super(dateView);
            listener = conversationActionListener;
            dateText = dateView.findViewById(R.id.tvDate);
            overlay = dateView.findViewById(R.id.rlMarkedOverlay);
            encryptionContainer = dateView.findViewById(R.id.rlEncryptionContainer);
            encryptionText = dateView.findViewById(R.id.tvEncryption);
            // The encryption notice is clickable on its own, separately from the row.
            encryptionText.setOnClickListener(this);
            dateView.setOnClickListener(this);
            dateView.setOnLongClickListener(this);
        }

        public void onClick(View view) {
            if (listener != null) {
                int position = getLayoutPosition();
                listener.onItemClick(view, position, getItem(position));
            }
        }

        public boolean onLongClick(View view) {
            if (listener != null) {
                int position = getLayoutPosition();
                return listener.onItemLongClick(view, position, getItem(position));
            }
            return false;
        }
    }

    /**
     * Holds the views of text, photo, video, GIF and deleted-message rows; taps on the GIF button
     * toggle animation, other taps go to the listener.
     */
    class MessageViewHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {

        CustomTextView messageText;
        TextView timeText;
        TextView groupMemberName;
        TextView videoPlayTime;
        ImageView statusIcon;
        ConversationRelativeLayout conversationContainer;
        RelativeLayout videoPlay;
        RelativeLayout imageContainer;
        RelativeLayout replyButtonContainer;
        View videoTimeOverlay;
        View markedOverlay;
        View extensionPadding;
        ImageView image;
        TextView watermark;
        RelativeLayout gifPlay;

        MessageViewHolder(View messageView, ConversationActionListener conversationActionListener) {
            super(messageView, conversationActionListener);
            messageText = messageView.findViewById(R.id.tvMessage);
            timeText = messageView.findViewById(R.id.tvTime);
            groupMemberName = messageView.findViewById(R.id.tvGroupMemberName);
            videoPlayTime = messageView.findViewById(R.id.tvVideoPlayTime);
            statusIcon = messageView.findViewById(R.id.ivMessageStatus);
            conversationContainer = messageView.findViewById(R.id.rlConversationContainer);
            videoPlay = messageView.findViewById(R.id.rlVideoPlay);
            imageContainer = messageView.findViewById(R.id.rlImageContainer);
            replyButtonContainer = messageView.findViewById(R.id.rlReplyButtonContainer);
            RelativeLayout bubbleLayout = messageView.findViewById(R.id.layoutBubble);
            videoTimeOverlay = messageView.findViewById(R.id.rlVideoTimeOverlay);
            markedOverlay = messageView.findViewById(R.id.rlMarkedOverlay);
            extensionPadding = messageView.findViewById(R.id.rlExtensionPadding);
            image = messageView.findViewById(R.id.rivImage);
            watermark = messageView.findViewById(R.id.tvWmark);
            gifPlay = messageView.findViewById(R.id.rlGifPlay);
            image.setOnClickListener(this);
            image.setOnLongClickListener(this);
            messageView.setOnClickListener(this);
            messageView.setOnLongClickListener(this);
            // A fixed shared-element transition name is given to the thumbnail of every message
            // row.
            ViewCompat.setTransitionName(image, "transition_name_conversation_image");
            gifPlay.setOnClickListener(this);
        }

        /**
         * The GIF button flips the entity's hidden flag and rebinds the row, which switches
         * between still frame and animation; this tap does not reach the listener.
         */
        public void onClick(View view) {
            if (view.getId() == R.id.rlGifPlay) {
                int position = getLayoutPosition();
                ConversationEntity conversationEntity = getItem(position);
                if (conversationEntity != null) {
                    conversationEntity.setHidden(!conversationEntity.isHidden());
                    notifyItemChanged(position);
                }
            } else if (listener != null) {
                int position = getLayoutPosition();
                listener.onItemClick(view, position, getItem(position));
            }

        }

        public boolean onLongClick(View view) {
            if (listener != null) {
                int position = getLayoutPosition();
                return listener.onItemLongClick(view, position, getItem(position));
            }
            return false;
        }
    }

    /**
     * Reply preview views shared by message and audio rows; every layout used with it must contain
     * rlReplyLayout, or the lookups after it throw.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {

        final ConversationActionListener listener;
        RelativeLayout replyLayout;
        RelativeLayout replyMainContainer;
        RelativeLayout replyTextContainer;
        RelativeLayout leftBorder;
        TextView replyName;
        TextView replyMessage;
        TextView dummyMessage;
        ImageView replyImage;
        ImageView replyTypeIcon;

        BaseViewHolder(View messageView, ConversationActionListener conversationActionListener) {
            super(messageView);
            listener = conversationActionListener;
            replyLayout = messageView.findViewById(R.id.rlReplyLayout);
            replyMainContainer = replyLayout.findViewById(R.id.rlReplyMainContainer);
            replyTextContainer = replyLayout.findViewById(R.id.rlReplyTextContainer);
            leftBorder = replyLayout.findViewById(R.id.rlReplyLeftBorder);
            replyName = replyLayout.findViewById(R.id.tvReplyName);
            replyMessage = replyLayout.findViewById(R.id.tvReplyMessage);
            dummyMessage = replyLayout.findViewById(R.id.tvDummyMessage);
            replyImage = replyLayout.findViewById(R.id.ivReplyImage);
            replyTypeIcon = replyLayout.findViewById(R.id.ivReplyTypeIcon);
        }
    }

    /**
     * Sticker rows forward clicks and long clicks on the image and the row to the listener.
     */
    public class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {

        final ConversationActionListener listener;
        TextView timeText;
        RelativeLayout overlay;
        ImageView statusIcon;
        ImageView stickerImage;
        LinearLayout timeContainer;

        StickerViewHolder(View stickerView, ConversationActionListener conversationActionListener) {
            super(stickerView);
            listener = conversationActionListener;
            timeText = stickerView.findViewById(R.id.tvTime);
            overlay = stickerView.findViewById(R.id.rlMarkedOverlay);
            stickerImage = stickerView.findViewById(R.id.ivSticker);
            statusIcon = stickerView.findViewById(R.id.ivMessageStatus);
            timeContainer = stickerView.findViewById(R.id.llTimeContainer);
            stickerImage.setOnClickListener(this);
            stickerImage.setOnLongClickListener(this);
            stickerView.setOnClickListener(this);
            stickerView.setOnLongClickListener(this);
        }

        public void onClick(View view) {
            if (listener != null) {
                int position = getLayoutPosition();
                listener.onItemClick(view, position, getItem(position));
            }
        }

        public boolean onLongClick(View view) {
            if (listener != null) {
                int position = getLayoutPosition();
                return listener.onItemLongClick(view, position, getItem(position));
            }
            return false;
        }
    }
}
