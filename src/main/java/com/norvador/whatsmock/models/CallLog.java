/*
 * Plain record for one call-log row. Values go in only through the setters. Several getters read a
 * field set under a different name, so check the getter body rather than its name.
 */
package com.norvador.whatsmock.models;

import com.norvador.whatsmock.room.entities.ReceiveCallEntity;

import java.util.Date;

public class CallLog {

    private long callId;

    private String userName;

    private String profilePic;

    private Date callDate;

    private ReceiveCallEntity.CallType callType;

    private long refContactId;

    private int status;

    /**
     * Returns what setUserName stored.
     */
    public String getNumber() {
        return userName;
    }

    /**
     * Returns what setProfilePic stored.
     */
    public String getName() {
        return profilePic;
    }

    public Date getDate() {
        return callDate;
    }

    /**
     * Returns what setStatus stored.
     */
    public int getDuration() {
        return status;
    }

    public ReceiveCallEntity.CallType getType() {
        return callType;
    }

    public void setCallId(long callId) {
        this.callId = callId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setCallDate(Date callDate) {
        this.callDate = callDate;
    }

    public void setCallType(ReceiveCallEntity.CallType callType) {
        this.callType = callType;
    }

    public void setRefContactId(long refContactId) {
        this.refContactId = refContactId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
