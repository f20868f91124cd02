package com.norvador.whatsmock.room.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class StatusEntryEntity implements Parcelable {

    private Long contactId;


    private String text;

    private String filePath;

    private String previewUrl;

    private MediaType mediaType;

    private int position;

    private long duration;

    private int retryCount;

    private boolean muted;

    private String thumbnailPath;

    private Long messageId;

    private Date expiresAt;


    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    protected StatusEntryEntity(Parcel in) {
        contactId = (Long) in.readValue(Long.class.getClassLoader());
        messageId = (Long) in.readValue(Long.class.getClassLoader());
        text = in.readString();
        previewUrl = in.readString();
        thumbnailPath = in.readString();
        filePath = in.readString();
        // -1 stands for a missing media type
        int tmpMediaType = in.readInt();
        mediaType = tmpMediaType == -1 ? null : MediaType.values()[tmpMediaType];
        position = in.readInt();
        duration = in.readLong();
        retryCount = in.readInt();
        muted = in.readByte() != 0;
        long tmpExDate = in.readLong();
        expiresAt = tmpExDate != -1 ? new Date(tmpExDate) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(contactId);
        dest.writeValue(messageId);
        dest.writeString(text);
        dest.writeString(previewUrl);
        dest.writeString(thumbnailPath);
        dest.writeString(filePath);
        dest.writeInt(mediaType == null ? -1 : mediaType.ordinal());
        dest.writeInt(position);

        dest.writeLong(duration);
        dest.writeInt(retryCount);
        dest.writeByte((byte) (muted ? 1 : 0));
        dest.writeLong(expiresAt != null ? expiresAt.getTime() : -1L);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StatusEntryEntity> CREATOR = new Creator<StatusEntryEntity>() {
        @Override
        public StatusEntryEntity createFromParcel(Parcel in) {
            return new StatusEntryEntity(in);
        }

        @Override
        public StatusEntryEntity[] newArray(int size) {
            return new StatusEntryEntity[size];
        }
    };

    public StatusEntryEntity() {

    }

    public String getText() {
        return text;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public Long getMessageId() {
        return messageId;
    }

    public Long getContactId() {
        return contactId;
    }

    public Date getExpiresAt() {
        return expiresAt;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public long getDuration() {
        return duration;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public int getPosition() {
        return position;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public void setExpiresAt(Date expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public enum MediaType {
        TEXT,
        IMAGE,
        VIDEO;

        // Falls back to TEXT when no constant has the given ordinal
        public static MediaType fromOrdinal(Integer ordinal) {
            MediaType mt = MediaType.TEXT;

            for (MediaType m : MediaType.values()) {
                if (m.ordinal() == ordinal) {
                    mt = m;
                    break;
                }
            }
            return mt;
        }
    }

}
