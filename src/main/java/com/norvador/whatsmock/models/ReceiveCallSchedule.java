/*
 * Plain record for one scheduled incoming call, filled only through setters. Several getters
 * return a field set under another name, so trace each getter to its setter before use.
 */
package com.norvador.whatsmock.models;

import com.norvador.whatsmock.room.entities.ReceiveCallEntity;

public class ReceiveCallSchedule {

    private long receiveCallId;

    private String userName;

    private ReceiveCallEntity.CallType callType;

    private String profilePic;

    private long callDate;

    private long refContactId;

    private int scheduleCode;

    public String getNumber() {
        return userName;
    }

    /**
     * The raw long from setCallDate, in whatever unit the caller used.
     */
    public long getTime() {
        return callDate;
    }

    public ReceiveCallEntity.CallType getType() {
        return callType;
    }

    /**
     * Returns what setRefContactId stored.
     */
    public long getDelay() {
        return refContactId;
    }

    /**
     * Returns what setScheduleCode stored.
     */
    public int getRepeatCount() {
        return scheduleCode;
    }

    /**
     * Returns what setReceiveCallId stored.
     */
    public long getDuration() {
        return receiveCallId;
    }

    public void setReceiveCallId(long receiveCallId) {
        this.receiveCallId = receiveCallId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCallType(ReceiveCallEntity.CallType callType) {
        this.callType = callType;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setCallDate(long callDate) {
        this.callDate = callDate;
    }

    public void setRefContactId(long refContactId) {
        this.refContactId = refContactId;
    }

    public void setScheduleCode(int scheduleCode) {
        this.scheduleCode = scheduleCode;
    }
}
