/*
 * Holds one entry of a status: text with a font and background colour, an image, or a video. It
 * also carries a view count, duration, seen flag and timestamp, and is linked to its parent status
 * by statusId. As a Parcelable, writeToParcel and the Parcel constructor must keep one field
 * order: two boxed ids, four strings, the media type ordinal, view count, duration, colour, a seen
 * byte, then the time. The nested MediaType constants are written by ordinal, so their declaration
 * order is part of that parcel format.
 */
package com.norvador.whatsmock.room.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class StatusEntryEntity implements Parcelable {

    /**
     * Boxed so the id can be null; readValue and writeValue keep the null through the parcel.
     */
    private Long statusEntryId;


    private String text;

    private String fontPath;

    private String imageUrl;

    private MediaType mediaType;

    private int viewCount;

    private long duration;

    private int backgroundColor;

    private boolean seen;

    private String videoUri;

    private Long statusId;

    private Date time;


    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    protected StatusEntryEntity(Parcel in) {
        statusEntryId = (Long) in.readValue(Long.class.getClassLoader());
        statusId = (Long) in.readValue(Long.class.getClassLoader());
        text = in.readString();
        imageUrl = in.readString();
        videoUri = in.readString();
        fontPath = in.readString();
        // -1 stands for a missing media type
        int tmpMediaType = in.readInt();
        // Turns the stored ordinal back into a constant: for example 2 gives VIDEO and -1 gives
        // null. An ordinal outside 0..2 would throw ArrayIndexOutOfBoundsException.
        mediaType = tmpMediaType == -1 ? null : MediaType.values()[tmpMediaType];
        viewCount = in.readInt();
        duration = in.readLong();
        backgroundColor = in.readInt();
        // The seen flag travels as a single byte, 1 for true and 0 for false, matching
        // writeToParcel.
        seen = in.readByte() != 0;
        long tmpExDate = in.readLong();
        // -1 marks a missing time, as written by writeToParcel.
        time = tmpExDate != -1 ? new Date(tmpExDate) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(statusEntryId);
        dest.writeValue(statusId);
        dest.writeString(text);
        dest.writeString(imageUrl);
        dest.writeString(videoUri);
        dest.writeString(fontPath);
        // A null media type is written as -1, otherwise as its ordinal (TEXT 0, IMAGE 1, VIDEO 2).
        dest.writeInt(mediaType == null ? -1 : mediaType.ordinal());
        dest.writeInt(viewCount);

        dest.writeLong(duration);
        dest.writeInt(backgroundColor);
        // Parcel has no boolean write here, so the flag is packed into one byte that the
        // constructor compares against 0.
        dest.writeByte((byte) (seen ? 1 : 0));
        dest.writeLong(time != null ? time.getTime() : -1L);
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

    public String getFontPath() {
        return fontPath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Long getStatusId() {
        return statusId;
    }

    public Long getStatusEntryId() {
        return statusEntryId;
    }

    public Date getTime() {
        return time;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public long getDuration() {
        return duration;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public int getViewCount() {
        return viewCount;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setStatusId(Long statusId) {
        this.statusId = statusId;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public void setStatusEntryId(Long statusEntryId) {
        this.statusEntryId = statusEntryId;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Constants are parcelled by ordinal, so adding or reordering them changes how stored ordinals
     * decode.
     */
    public enum MediaType {
        TEXT,
        IMAGE,
        VIDEO;

        // Falls back to TEXT when no constant has the given ordinal
        public static MediaType fromOrdinal(Integer ordinal) {
            // Linear scan over the constants with TEXT as the starting value; for example 1
            // returns IMAGE, while 7 matches nothing and keeps TEXT.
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
