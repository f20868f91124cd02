package com.norvador.whatsmock.room.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupMemberEntity implements Parcelable {

    private long contactId;

    private long groupId;

    private String name;

    private int role;

    private String phoneNumber;

    private boolean admin;

    private long fromContactId = -1;

    public GroupMemberEntity() {
    }

    protected GroupMemberEntity(Parcel in) {
        contactId = in.readLong();
        groupId = in.readLong();
        name = in.readString();
        role = in.readInt();
        phoneNumber = in.readString();
        admin = in.readByte() != 0;
        fromContactId = in.readLong();
    }

    public int getRole() {
        return role;
    }

    public static final Creator<GroupMemberEntity> CREATOR = new Creator<GroupMemberEntity>() {
        @Override
        public GroupMemberEntity createFromParcel(Parcel in) {
            return new GroupMemberEntity(in);
        }

        @Override
        public GroupMemberEntity[] newArray(int size) {
            return new GroupMemberEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public long getContactId() {
        return contactId;
    }

    public long getFromContactId() {
        return fromContactId;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public long getGroupId() {
        return groupId;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setFromContactId(long fromContactId) {
        this.fromContactId = fromContactId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(contactId);
        dest.writeLong(groupId);
        dest.writeString(name);
        dest.writeInt(role);
        dest.writeString(phoneNumber);
        dest.writeByte((byte) (admin ? 1 : 0));
        dest.writeLong(fromContactId);
    }
}
