/*
 * Holds one status record (an id, a creation date and an optional contact id) and makes it
 * Parcelable so it can travel in Intents and Bundles. writeToParcel and the Parcel constructor
 * must handle the same three values in the same order: the id as a long, the date as epoch
 * milliseconds, then the contact id as a boxed value.
 */
package com.norvador.whatsmock.room.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class StatusEntity implements Parcelable {

    private long statusId;

    private Date createdAt;


    /**
     * Boxed Long so a status can have no contact; writeValue and readValue carry a null through
     * the parcel unchanged.
     */
    private Long contactId;

    public StatusEntity() {

    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public long getStatusId() {
        return statusId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setStatusId(long statusId) {
        this.statusId = statusId;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    protected StatusEntity(Parcel in) {
        statusId = in.readLong();
        // -1 stands for a missing date
        long tmpCreatedAt = in.readLong();
        createdAt = tmpCreatedAt != -1 ? new Date(tmpCreatedAt) : null;
        contactId = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(statusId);
        // A null date is written as -1, which the Parcel constructor turns back into null.
        dest.writeLong(createdAt != null ? createdAt.getTime() : -1L);
        dest.writeValue(contactId);
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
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
