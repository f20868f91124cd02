/*
 * Models one chat message as a Parcelable: its content (text, media path, caption, duration),
 * type, direction and status enums, a timestamp, contact and group member links, state flags, and
 * a set of reply preview fields. Instances start as TEXT, INCOMING and SEEN. They are then filled
 * through setters, through applyRecord from a MessageRecord, or by copying an
 * AutoConversationEntity or AdvancedAutoConversationEntity. writeToParcel and the Parcel
 * constructor share one fixed field order, encoding enums as ordinals and null as -1. Identity for
 * equals and hashCode is messageId alone.
 */
package com.norvador.whatsmock.room.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norvador.whatsmock.utility_activities.MediaPickerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import chat.MessageRecord;

public class ConversationEntity implements Parcelable {

    private long messageId;

    private boolean replyable;

    private long conversationId;

    public static enum MessageType{
        TEXT, VIDEO, IMAGE, AUDIO, MUSIC, STICKER, GIF, ENCRYPTION;

        /**
         * Scans values() for the ordinal; an unknown one such as 20 yields TEXT.
         */
        public static MessageType fromOrdinal(Integer ordinal){
            MessageType mediaType = TEXT;
            for(MessageType t : MessageType.values()){
                if(t.ordinal() == ordinal){
                    mediaType = t;
                    break;
                }
            }
            return mediaType;
        }

        /**
         * Translates a media picker selection into a message type. Null, or any picker value other
         * than the five cases below, yields null, so callers must handle a null result.
         */
        public static MessageType fromMediaType(MediaPickerActivity.MediaType mediaType){
            if(mediaType == null)
                return null;
            switch (mediaType){
                case IMAGE:
                    return IMAGE;
                case VIDEO:
                    return VIDEO;
                case AUDIO:
                    return AUDIO;
                case STICKER:
                    return STICKER;
                case GIF:
                    return GIF;
            }
            return null;
        }
    }


    public static enum Direction{
        INCOMING, OUTGOING, DIVIDER;

        /**
         * Unknown ordinals fall back to INCOMING.
         */
        public static Direction fromOrdinal(Integer ordinal){
            Direction translationLevel = INCOMING;
            for(Direction l : Direction.values()){
                if(l.ordinal() == ordinal){
                    translationLevel = l;
                    break;
                }
            }
            return translationLevel;
        }
    }

    public static enum  MessageStatus{
        SENT, DELIVERED, SEEN, WAITING;

        /**
         * Unlike the other lookups, the fallback here is WAITING rather than the first constant;
         * for example, 7 gives WAITING.
         */
        public static MessageStatus fromOrdinal(Integer ordinal){
            MessageStatus translationLevel = WAITING;
            for(MessageStatus l : MessageStatus.values()){
                if(l.ordinal() == ordinal){
                    translationLevel = l;
                    break;
                }
            }
            return translationLevel;
        }
    }

    /**
     * The fields from here through deleted, plus archived and hidden, are protected so the auto
     * conversation subclasses and the copy constructors can read and set them directly. The reply
     * fields stay private.
     */
    protected String text;

    protected String mediaPath;

    protected String caption;

    protected MessageType messageType;

    protected Direction direction;

    protected MessageStatus status;

    protected Date timestamp;

    protected String duration;

    protected boolean extended;

    protected long contactId;

    protected long groupMemberId;

    protected boolean downloaded;

    protected boolean starred;

    protected boolean deleted;

    /**
     * fromId and the reply fields describe the quoted message and are filled together by
     * applyRecord.
     */
    private long fromId;

    private String replyText;

    private String replyDuration;

    private String replyMediaPath;

    private String replyCaption;

    private MessageType replyMessageType;

    private Direction replyDirection;

    private boolean statusReply;

    private boolean reply;

    protected boolean archived;

    protected boolean hidden;


    /**
     * The reply type and direction copy the defaults just set, so a message that never gets reply
     * data reports TEXT and INCOMING for them.
     */
    public ConversationEntity() {
        messageType = MessageType.TEXT;
        direction = Direction.INCOMING;
        status = MessageStatus.SEEN;
        replyMessageType = messageType;
        replyDirection = direction;
    }

    /**
     * This sets the same defaults as the no-argument constructor, then overwrites each one with
     * the reads below. Those reads must follow writeToParcel's order exactly, because a single
     * mismatch shifts every later field.
     */
    protected ConversationEntity(Parcel in) {
        messageType = MessageType.TEXT;
        direction = Direction.INCOMING;
        status = MessageStatus.SEEN;
        replyMessageType = messageType;
        replyDirection = direction;
        messageId = in.readLong();
        conversationId = in.readLong();
        text = in.readString();
        mediaPath = in.readString();
        caption = in.readString();
        int i = in.readInt();
        // -1 restores null. Any other int indexes values() directly, so an ordinal beyond the enum
        // throws ArrayIndexOutOfBoundsException.
        messageType = i == -1 ? null : MessageType.values()[i];
        i = in.readInt();
        direction = i == -1 ? null : Direction.values()[i];
        i = in.readInt();
        status = i == -1 ? null : MessageStatus.values()[i];
        long t = in.readLong();
        // The timestamp is stored as epoch milliseconds, with -1 meaning no timestamp.
        timestamp = t != -1 ? new Date(t) : null;
        duration = in.readString();
        extended = in.readByte() != 0;
        contactId = in.readLong();
        groupMemberId = in.readLong();
        downloaded = in.readByte() != 0;
        starred = in.readByte() != 0;
        deleted = in.readByte() != 0;
        replyable = in.readByte() != 0;
        reply = in.readByte() != 0;
        fromId = in.readLong();
        replyText = in.readString();
        replyDuration = in.readString();
        replyMediaPath = in.readString();
        replyCaption = in.readString();
        i = in.readInt();
        replyMessageType = i == -1 ? null : MessageType.values()[i];
        i = in.readInt();
        replyDirection = i == -1 ? null : Direction.values()[i];
        statusReply = in.readByte() != 0;
        archived = in.readByte() != 0;
        hidden = in.readByte() != 0;
    }

    /**
     * Rebuilds a plain conversation from an advanced auto entry. Its autoConversationId becomes
     * conversationId and caption and hidden are copied, while messageId and all reply data stay at
     * their defaults.
     */
    public ConversationEntity(AdvancedAutoConversationEntity c) {
        messageType = MessageType.TEXT;
        direction = Direction.INCOMING;
        status = MessageStatus.SEEN;
        replyMessageType = messageType;
        replyDirection = direction;
        conversationId = c.getAutoConversationId();
        text = c.text;
        mediaPath = c.mediaPath;
        caption = c.caption;
        messageType = c.messageType;
        direction = c.direction;
        status = c.status;
        timestamp = c.timestamp;
        duration = c.duration;
        extended = c.extended;
        contactId = c.contactId;
        groupMemberId = c.groupMemberId;
        downloaded = c.downloaded;
        starred = c.starred;
        deleted = c.deleted;
        archived = c.archived;
        hidden = c.hidden;
    }

    /**
     * Performs the same copy as the advanced variant, for the simpler auto entry.
     */
    public ConversationEntity(AutoConversationEntity c) {
        messageType = MessageType.TEXT;
        direction = Direction.INCOMING;
        status = MessageStatus.SEEN;
        replyMessageType = messageType;
        replyDirection = direction;
        conversationId = c.getAutoConversationId();
        text = c.text;
        mediaPath = c.mediaPath;
        caption =c.caption;
        messageType = c.messageType;
        direction = c.direction;
        status = c.status;
        timestamp = c.timestamp;
        duration = c.duration;
        extended = c.extended;
        contactId = c.contactId;
        groupMemberId = c.groupMemberId;
        downloaded = c.downloaded;
        starred = c.starred;
        deleted = c.deleted;
        archived = c.archived;
        hidden = c.hidden;
    }

    public boolean isExtended() {
        return extended;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isReply() {
        return reply;
    }

    public boolean isStarred() {
        return starred;
    }

    public boolean isStatusReply() {
        return statusReply;
    }

    public void setReplyable(boolean replyable) {
        this.replyable = replyable;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setGroupMemberId(long groupMemberId) {
        this.groupMemberId = groupMemberId;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public long getConversationId() {
        return conversationId;
    }

    /**
     * Sets conversationId, which getConversationId returns and which the auto entity copy
     * constructors take as their auto id.
     */
    public void setConversationRef(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setReplyMediaPath(String replyMediaPath) {
        this.replyMediaPath = replyMediaPath;
    }

    public void setReplyDuration(String replyDuration) {
        this.replyDuration = replyDuration;
    }

    public static final Creator<ConversationEntity> CREATOR = new Creator<ConversationEntity>() {
        @Override
        public ConversationEntity createFromParcel(Parcel in) {
            return new ConversationEntity(in);
        }

        @Override
        public ConversationEntity[] newArray(int size) {
            return new ConversationEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public long getMessageId() {
        return messageId;
    }

    /**
     * Copies the quoted message's sender id and preview fields from the record and forces both
     * replyable and reply to true; statusReply comes from the record. Fields the record does not
     * cover, such as this message's own text, are left untouched.
     */
    public void applyRecord(MessageRecord record) {
        fromId = record.getFromId();
        replyText = record.getReplyText();
        replyDuration = record.getReplyDuration();
        replyMediaPath = record.getReplyMediaPath();
        replyCaption = record.getReplyCaption();
        replyMessageType = record.getReplyMessageType();
        replyDirection = record.getReplyDirection();
        replyable = true;
        reply = true;
        statusReply = record.isStatusReply();
    }

    @Override
    public boolean equals(Object obj) {
        // Only messageId counts, so two messages that have not yet been given an id both hold 0
        // and compare equal.
        return ((obj instanceof ConversationEntity) && (this.messageId == ((ConversationEntity)obj).messageId));
    }

    public String getText() {
        return text;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public void setReplyDirection(Direction replyDirection) {
        this.replyDirection = replyDirection;
    }

    @Override
    public int hashCode() {
        // Hashing the decimal string of messageId keeps hashCode consistent with equals.
        return String.valueOf(messageId).hashCode();
    }

    public long getFromId() {
        return fromId;
    }

    public void setReplyMessageType(MessageType replyMessageType) {
        this.replyMessageType = replyMessageType;
    }

    public long getGroupMemberId() {
        return groupMemberId;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setReplyCaption(String replyCaption) {
        this.replyCaption = replyCaption;
    }

    public String getDuration() {
        return duration;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    /**
     * Parses duration as minutes:seconds. Parsing yields a Date on the epoch day in the default
     * time zone, so subtracting the parse of "00:00" cancels the zone offset and leaves only the
     * span; for example, "02:05" gives 125000. A null or empty duration, or one that fails to
     * parse, returns -1, and the exception is printed rather than thrown.
     */
    public long getDurationMillis() {
        long durationMillis = -1;
        try {
            if(!TextUtils.isEmpty(duration)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
                long millis = simpleDateFormat.parse(getDuration()).getTime();
                long millis0 = simpleDateFormat.parse("00:00").getTime();
                durationMillis = millis - millis0;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  durationMillis;
    }

    public void setStatusReply(boolean statusReply) {
        this.statusReply = statusReply;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public long getContactId() {
        return contactId;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public String getReplyText() {
        return replyText;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getReplyMediaPath() {
        return replyMediaPath;
    }

    public String getReplyDuration() {
        return replyDuration;
    }

    public Direction getReplyDirection() {
        return replyDirection;
    }

    public MessageType getReplyMessageType() {
        return replyMessageType;
    }

    public String getReplyCaption() {
        return replyCaption;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public String getCaption() {
        return caption;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout that the Parcel constructor and
        // AdvancedAutoConversationEntity's super(in) call depend on. Adding a field means adding
        // it at the same position in both places.
        dest.writeLong(messageId);
        dest.writeLong(conversationId);
        dest.writeString(text);
        dest.writeString(mediaPath);
        dest.writeString(caption);
        dest.writeInt(messageType == null ? -1 : messageType.ordinal());
        dest.writeInt(direction == null ? -1 : direction.ordinal());
        dest.writeInt(status == null ? -1 : status.ordinal());
        dest.writeLong(timestamp != null ? timestamp.getTime() : -1);
        dest.writeString(duration);
        dest.writeByte((byte) (extended ? 1 : 0));
        dest.writeLong(contactId);
        dest.writeLong(groupMemberId);
        dest.writeByte((byte) (downloaded ? 1 : 0));
        dest.writeByte((byte) (starred ? 1 : 0));
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeByte((byte) (replyable ? 1 : 0));
        dest.writeByte((byte) (reply ? 1 : 0));
        dest.writeLong(fromId);
        dest.writeString(replyText);
        dest.writeString(replyDuration);
        dest.writeString(replyMediaPath);
        dest.writeString(replyCaption);
        dest.writeInt(replyMessageType == null ? -1 : replyMessageType.ordinal());
        dest.writeInt(replyDirection == null ? -1 : replyDirection.ordinal());
        dest.writeByte((byte) (statusReply ? 1 : 0));
        dest.writeByte((byte) (archived ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
    }

    public boolean isReplyable() {
        return replyable;
    }

    public boolean isDownloaded() {
        return downloaded;
    }
}
