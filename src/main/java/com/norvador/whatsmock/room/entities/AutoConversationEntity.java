/*
 * Represents a message in an auto conversation, with its own identity, autoConversationId, and a
 * shorter Parcel layout than ConversationEntity. The Parcel constructor does not call the parent's
 * Parcel constructor. It relies on the implicit no-argument super() for defaults, then reads only
 * the fields writeToParcel writes, in the same order. messageId, conversationId, caption, hidden
 * and every reply field are absent from that layout, so they do not survive a parcel round trip.
 * ConversationEntity has a constructor that turns one of these back into a plain conversation,
 * using autoConversationId as its conversationId.
 */
package com.norvador.whatsmock.room.entities;

import android.os.Parcel;

import java.util.Date;

/**
 * Conversation entity used for auto conversations.
 * Note: Ignoring some fields for this class
 */
public class AutoConversationEntity extends ConversationEntity{

    private long autoConversationId;

    public AutoConversationEntity(ConversationEntity c) {
        // An existing auto entry keeps its auto id; any other conversation contributes its
        // conversationId as the new auto id.
        autoConversationId = c instanceof AutoConversationEntity ? ((AutoConversationEntity) c).getAutoConversationId() : c.getConversationId();
        text = c.text;
        mediaPath = c.mediaPath;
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
    }

    public AutoConversationEntity() {

    }

    /**
     * There is no super(in) here, because the parent would try to read its own longer layout from
     * a stream this class wrote.
     */
    protected AutoConversationEntity(Parcel in) {
        autoConversationId = in.readLong();
        text = in.readString();
        mediaPath = in.readString();
        int i = in.readInt();
        // -1 stands for a null enum; other values index values() directly, so reordering these
        // enums' constants changes what a stored ordinal reads back as.
        messageType = i == -1 ? null : MessageType.values()[i];
        i = in.readInt();
        direction = i == -1 ? null : Direction.values()[i];
        i = in.readInt();
        status = i == -1 ? null : MessageStatus.values()[i];
        long t = in.readLong();
        // Timestamps travel as epoch milliseconds, with -1 meaning null.
        timestamp = t != -1 ? new Date(t) : null;
        duration = in.readString();
        extended = in.readByte() != 0;
        contactId = in.readLong();
        groupMemberId = in.readLong();
        downloaded = in.readByte() != 0;
        starred = in.readByte() != 0;
        deleted = in.readByte() != 0;
        archived = in.readByte() != 0;
    }

    public static final Creator<AutoConversationEntity> CREATOR = new Creator<AutoConversationEntity>() {
        @Override
        public AutoConversationEntity createFromParcel(Parcel in) {
            return new AutoConversationEntity(in);
        }

        @Override
        public AutoConversationEntity[] newArray(int size) {
            return new AutoConversationEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode use only autoConversationId, unlike the parent, which uses
        // messageId.
        return ((obj instanceof AutoConversationEntity) && (this.autoConversationId == ((AutoConversationEntity)obj).autoConversationId));
    }

    @Override
    public int hashCode() {
        return String.valueOf(autoConversationId).hashCode();
    }

    public long getAutoConversationId() {
        return autoConversationId;
    }

    public void setAutoConversationId(long autoConversationId) {
        this.autoConversationId = autoConversationId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor read for read.
        dest.writeLong(autoConversationId);
        dest.writeString(text);
        dest.writeString(mediaPath);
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
        dest.writeByte((byte) (archived ? 1 : 0));
    }

}
