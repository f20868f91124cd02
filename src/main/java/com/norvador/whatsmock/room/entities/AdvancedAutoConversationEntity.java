/*
 * Holds a conversation message plus the settings that control its automatic replay: a trigger
 * kind, trigger text, trigger date and time, a typing duration, a message delay and a notify flag.
 * An instance can be built empty, copied from any ConversationEntity, or rebuilt from a Parcel.
 * The parcel layout is the parent's fields followed by this class's own fields, so the Parcel
 * constructor and writeToParcel must read and write in the same order. Identity for equals and
 * hashCode is autoConversationId alone, not the parent's messageId. joinTriggerWords is a static
 * helper that turns a list of trigger word entities into one string.
 */
package com.norvador.whatsmock.room.entities;

import android.os.Parcel;

import java.util.List;

public class AdvancedAutoConversationEntity extends ConversationEntity{

    private long autoConversationId;

    public static enum TriggerType{
        TIME, WORD, IMAGE, VIDEO, AUDIO, MUSIC, UNDEFINED;

        /**
         * Maps a stored ordinal back to a constant by scanning values(). An ordinal with no
         * constant, such as 9, falls back to TIME rather than UNDEFINED.
         */
        public static TriggerType fromOrdinal(Integer ordinal){
            TriggerType translationLevel = TIME;
            for(TriggerType l : TriggerType.values()){
                if(l.ordinal() == ordinal){
                    translationLevel = l;
                    break;
                }
            }
            return translationLevel;
        }
    }

    private TriggerType triggerType;

    private String triggerText;

    /**
     * typingDuration and messageDelay both start at 3 and keep that value unless a setter or the
     * Parcel constructor replaces it.
     */
    private long typingDuration = 3;

    private long messageDelay = 3;

    private long triggerDate;

    private long triggerTime;

    private boolean notify;

    // The caption and the hidden flag are not copied over
    public AdvancedAutoConversationEntity(ConversationEntity conversation) {
        triggerType = TriggerType.UNDEFINED;
        // If the source is already an advanced auto entry, its auto id is reused, so wrapping it
        // again keeps the same identity; any other conversation supplies its conversationId
        // instead. The parent's messageId, conversationId and reply fields keep the defaults set
        // by the implicit super() call.
        autoConversationId = conversation instanceof AdvancedAutoConversationEntity ? ((AdvancedAutoConversationEntity) conversation).getAutoConversationId() : conversation.getConversationId();
        text = conversation.text;
        mediaPath = conversation.mediaPath;
        messageType = conversation.messageType;
        direction = conversation.direction;
        status = conversation.status;
        timestamp = conversation.timestamp;
        duration = conversation.duration;
        extended = conversation.extended;
        contactId = conversation.contactId;
        groupMemberId = conversation.groupMemberId;
        downloaded = conversation.downloaded;
        starred = conversation.starred;
        deleted = conversation.deleted;
        archived = conversation.archived;
    }

    public AdvancedAutoConversationEntity() {
        triggerType = TriggerType.UNDEFINED;
    }

    protected AdvancedAutoConversationEntity(Parcel in) {
        // super(in) must run first because writeToParcel writes the parent's fields before this
        // class's fields; the reads below then follow that write order exactly.
        super(in);
        triggerType = TriggerType.UNDEFINED;
        autoConversationId = in.readLong();
        typingDuration = in.readLong();
        messageDelay = in.readLong();
        triggerText = in.readString();
        triggerDate = in.readLong();
        triggerTime = in.readLong();
        notify = in.readByte() != 0;
        int t = in.readInt();
        // -1 marks a null trigger type. Any other value indexes values() directly, so it must be
        // an ordinal this enum still has.
        triggerType = t == -1 ? null : TriggerType.values()[t];

    }

    public static final Creator<AdvancedAutoConversationEntity> CREATOR = new Creator<AdvancedAutoConversationEntity>() {
        @Override
        public AdvancedAutoConversationEntity createFromParcel(Parcel in) {
            return new AdvancedAutoConversationEntity(in);
        }

        @Override
        public AdvancedAutoConversationEntity[] newArray(int size) {
            return new AdvancedAutoConversationEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Two entries are equal when both are AdvancedAutoConversationEntity instances with the
        // same autoConversationId, whatever their text or trigger settings.
        return ((obj instanceof AdvancedAutoConversationEntity) && (this.autoConversationId == ((AdvancedAutoConversationEntity)obj).autoConversationId));
    }

    @Override
    public int hashCode() {
        // Hashes the decimal string of the id, so equal ids give equal hashes, as equals requires.
        return String.valueOf(autoConversationId).hashCode();
    }

    public long getAutoConversationId() {
        return autoConversationId;
    }

    public long getMessageDelay() {
        return messageDelay;
    }

    public long getTriggerDate() {
        return triggerDate;
    }

    public long getTriggerTime() {
        return triggerTime;
    }

    public TriggerType getTriggerType() {
        return triggerType;
    }

    public String getTriggerText() {
        return triggerText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(autoConversationId);
        dest.writeLong(typingDuration);
        dest.writeLong(messageDelay);
        dest.writeString(triggerText);
        dest.writeLong(triggerDate);
        dest.writeLong(triggerTime);
        dest.writeByte((byte) (notify ? 1 : 0));
        // This is written last to mirror the Parcel constructor, which reads it last.
        dest.writeInt(triggerType == null ? -1 : triggerType.ordinal());
    }

    public long getTypingDuration() {
        return typingDuration;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setAutoConversationId(long autoConversationId) {
        this.autoConversationId = autoConversationId;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public void setMessageDelay(long messageDelay) {
        this.messageDelay = messageDelay;
    }

    public void setTriggerDate(long triggerDate) {
        this.triggerDate = triggerDate;
    }

    public void setTriggerTime(long triggerTime) {
        this.triggerTime = triggerTime;
    }

    public void setTriggerType(TriggerType triggerType) {
        this.triggerType = triggerType;
    }

    public void setTriggerText(String triggerText) {
        this.triggerText = triggerText;
    }

    public void setTypingDuration(long typingDuration) {
        this.typingDuration = typingDuration;
    }

    /**
     * Returns null for a null or empty list. Otherwise it appends the toString of each non-null
     * element followed by a comma and a space, so two elements a and b give "a, b, ". A list that
     * holds only nulls gives an empty string.
     */
    public static String joinTriggerWords(List<AutoConversationTriggerWordEntity> triggerWords) {
        if(triggerWords == null || triggerWords.size() == 0)
            return null;
        StringBuilder sb = new StringBuilder();
        for(AutoConversationTriggerWordEntity e : triggerWords){
            if(e != null)
                sb.append(e).append(", ");
        }
        return sb.toString();
    }
}
