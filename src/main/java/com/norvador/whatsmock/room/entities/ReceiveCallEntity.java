/*
 * Holds an incoming call entry: an id, a start time, the contact, a schedule code, and whether the
 * call is audio or video. It is filled through setters or rebuilt from a Parcel whose layout
 * writeToParcel defines, with the call type encoded as its ordinal.
 */
package com.norvador.whatsmock.room.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class ReceiveCallEntity implements Parcelable {

    public static enum CallType{
        AUDIO, VIDEO;

        /**
         * Unknown ordinals yield AUDIO.
         */
        public static CallType fromOrdinal(Integer ordinal){
            CallType callType = AUDIO;
            for(CallType l : CallType.values()){
                if(l.ordinal() == ordinal){
                    callType = l;
                    break;
                }
            }
            return callType;
        }
    }

    /**
     * callId has no setter, so outside the Parcel constructor it stays 0.
     */
    private int callId;

    private long startTime;

    private long contactId;

    private int scheduleCode;

    private CallType callType;

    public ReceiveCallEntity() {
    }

    protected ReceiveCallEntity(Parcel in) {
        callId = in.readInt();
        startTime = in.readLong();
        contactId = in.readLong();
        scheduleCode = in.readInt();
        int i = in.readInt();
        // -1 restores a null call type; any other value indexes values() directly.
        callType = i == -1 ? null : CallType.values()[i];
    }

    public static final Creator<ReceiveCallEntity> CREATOR = new Creator<ReceiveCallEntity>() {
        @Override
        public ReceiveCallEntity createFromParcel(Parcel in) {
            return new ReceiveCallEntity(in);
        }

        @Override
        public ReceiveCallEntity[] newArray(int size) {
            return new ReceiveCallEntity[size];
        }
    };

    public long getStartTime() {
        return startTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CallType getCallType() {
        return callType;
    }

    public int getCallId() {
        return callId;
    }

    public long getContactId() {
        return contactId;
    }

    public int getScheduleCode() {
        return scheduleCode;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setCallType(CallType callType) {
        this.callType = callType;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setScheduleCode(int scheduleCode) {
        this.scheduleCode = scheduleCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(callId);
        dest.writeLong(startTime);
        dest.writeLong(contactId);
        dest.writeInt(scheduleCode);
        // A null call type is written as -1, last, matching the read order.
        dest.writeInt(callType == null ? -1 : callType.ordinal());
    }
}
