package com.norvador.whatsmock.room.entities;

import android.os.Parcel;

import java.util.List;

public class AdvancedAutoConversationEntity extends ConversationEntity{

    private long rowId;

    public static enum TriggerType{
        TIME, WORD, IMAGE, VIDEO, AUDIO, MUSIC, UNDEFINED;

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

    private long replyDelay = 3;

    private long interval = 3;

    private long startTime;

    private long endTime;

    private boolean enabled;

    // The caption and the hidden flag are not copied over
    public AdvancedAutoConversationEntity(ConversationEntity conversation) {
        triggerType = TriggerType.UNDEFINED;
        rowId = conversation instanceof AdvancedAutoConversationEntity ? ((AdvancedAutoConversationEntity) conversation).getRowId() : conversation.getConversationId();
        text = conversation.text;
        mediaPath = conversation.mediaPath;
        messageType = conversation.messageType;
        direction = conversation.direction;
        status = conversation.status;
        timestamp = conversation.timestamp;
        duration = conversation.duration;
        starred = conversation.starred;
        contactId = conversation.contactId;
        groupMemberId = conversation.groupMemberId;
        pinned = conversation.pinned;
        forwarded = conversation.forwarded;
        deleted = conversation.deleted;
        archived = conversation.archived;
    }

    public AdvancedAutoConversationEntity() {
        triggerType = TriggerType.UNDEFINED;
    }

    protected AdvancedAutoConversationEntity(Parcel in) {
        super(in);
        triggerType = TriggerType.UNDEFINED;
        rowId = in.readLong();
        replyDelay = in.readLong();
        interval = in.readLong();
        triggerText = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        enabled = in.readByte() != 0;
        int t = in.readInt();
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
        return ((obj instanceof AdvancedAutoConversationEntity) && (this.rowId == ((AdvancedAutoConversationEntity)obj).rowId));
    }

    @Override
    public int hashCode() {
        return String.valueOf(rowId).hashCode();
    }

    public long getRowId() {
        return rowId;
    }

    public long getInterval() {
        return interval;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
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
        dest.writeLong(rowId);
        dest.writeLong(replyDelay);
        dest.writeLong(interval);
        dest.writeString(triggerText);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(triggerType == null ? -1 : triggerType.ordinal());
    }

    public long getReplyDelay() {
        return replyDelay;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setTriggerType(TriggerType triggerType) {
        this.triggerType = triggerType;
    }

    public void setTriggerText(String triggerText) {
        this.triggerText = triggerText;
    }

    public void setReplyDelay(long replyDelay) {
        this.replyDelay = replyDelay;
    }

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
