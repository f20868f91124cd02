/*
 * Plain data holder for one call entry. It keeps a call id, start time, contact id, an int
 * direction and a call type taken from ReceiveCallEntity's enum, each read through a getter.
 */
package com.norvador.whatsmock.room.entities;

import java.util.Date;

public class CallRecord {

    private long callId;


    private Date startTime;


    private long contactId;


    /**
     * Kept as a plain int with no range check, so getDirection returns whatever value was last
     * set.
     */
    private int direction;

    private ReceiveCallEntity.CallType callType;

    public Date getStartTime() {
        return startTime;
    }

    public long getCallId() {
        return callId;
    }

    public int getDirection() {
        return direction;
    }

    public ReceiveCallEntity.CallType getCallType() {
        return callType;
    }

    public long getContactId() {
        return contactId;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setCallType(ReceiveCallEntity.CallType callType) {
        this.callType = callType;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }
}
