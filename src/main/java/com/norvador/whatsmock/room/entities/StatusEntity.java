package com.norvador.whatsmock.room.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class StatusEntity implements Parcelable {

    private long rowId;

    private Date createdAt;


    private Long viewCount;

    public StatusEntity() {

    }

    public Long getViewCount() {
        return viewCount;
    }

    public void setViewCount(Long viewCount) {
        this.viewCount = viewCount;
    }

    public long getRowId() {
        return rowId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    protected StatusEntity(Parcel in) {
        rowId = in.readLong();
        // -1 stands for a missing date
        long tmpCreatedAt = in.readLong();
        createdAt = tmpCreatedAt != -1 ? new Date(tmpCreatedAt) : null;
        viewCount = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rowId);
        dest.writeLong(createdAt != null ? createdAt.getTime() : -1L);
        dest.writeValue(viewCount);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StatusEntity> CREATOR = new Creator<StatusEntity>() {
        @Override
        public StatusEntity createFromParcel(Parcel in) {
            return new StatusEntity(in);
        }

        @Override
        public StatusEntity[] newArray(int size) {
            return new StatusEntity[size];
        }
    };


}
