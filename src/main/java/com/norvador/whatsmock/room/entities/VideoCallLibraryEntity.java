/*
 * Describes one entry of a video library used for calls: an id, a title, and paths to the video
 * and its thumbnail. It is Parcelable with a fixed field order: the id as a long, then title,
 * video path and thumbnail path as strings. The Parcel constructor reads exactly what
 * writeToParcel writes, so a new field has to be added at the same position in both.
 */
package com.norvador.whatsmock.room.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoCallLibraryEntity implements Parcelable {

    private long libraryId;

    private String title;

    private String videoPath;

    private String thumbnailPath;



    public String getVideoPath() {
        return videoPath;
    }

    public long getLibraryId() {
        return libraryId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getTitle() {
        return title;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setLibraryId(long libraryId) {
        this.libraryId = libraryId;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VideoCallLibraryEntity() {

    }


    /**
     * Reads in the order writeToParcel writes. Because all three values after the id are strings,
     * swapping two readString calls would swap the fields without any error.
     */
    protected VideoCallLibraryEntity(Parcel in) {
        libraryId = in.readLong();
        title = in.readString();
        videoPath = in.readString();
        thumbnailPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(libraryId);
        dest.writeString(title);
        dest.writeString(videoPath);
        dest.writeString(thumbnailPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework uses this Creator to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<VideoCallLibraryEntity> CREATOR = new Creator<VideoCallLibraryEntity>() {
        @Override
        public VideoCallLibraryEntity createFromParcel(Parcel in) {
            return new VideoCallLibraryEntity(in);
        }

        @Override
        public VideoCallLibraryEntity[] newArray(int size) {
            return new VideoCallLibraryEntity[size];
        }
    };
}
