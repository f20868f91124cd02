/*
 * Describes one member of a group chat: its name, display color, profile image, admin flag, group
 * and member ids, and a contact id. It is a plain holder filled through setters or rebuilt from a
 * Parcel, and the Parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.norvador.whatsmock.room.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupMemberEntity implements Parcelable {

    private long groupMemberId;

    private long groupId;

    private String name;

    private int color;

    private String profileImage;

    private boolean admin;

    /**
     * Starts at -1 unless a setter or the Parcel constructor supplies a value, while the other
     * fields default to 0, null or false.
     */
    private long fromContactId = -1;

    public GroupMemberEntity() {
    }

    protected GroupMemberEntity(Parcel in) {
        // The reads here mirror writeToParcel field for field; Parcel data carries no names, so a
        // change in one order must be repeated in the other.
        groupMemberId = in.readLong();
        groupId = in.readLong();
        name = in.readString();
        color = in.readInt();
        profileImage = in.readString();
        admin = in.readByte() != 0;
        fromContactId = in.readLong();
    }

    public int getColor() {
        return color;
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

    public long getGroupMemberId() {
        return groupMemberId;
    }

    public long getFromContactId() {
        return fromContactId;
    }

    public String getName() {
        return name;
    }

    public String getProfileImage() {
        return profileImage;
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

    public void setColor(int color) {
        this.color = color;
    }

    public void setGroupMemberId(long groupMemberId) {
        this.groupMemberId = groupMemberId;
    }

    public void setFromContactId(long fromContactId) {
        this.fromContactId = fromContactId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly, ending with fromContactId.
        dest.writeLong(groupMemberId);
        dest.writeLong(groupId);
        dest.writeString(name);
        dest.writeInt(color);
        dest.writeString(profileImage);
        dest.writeByte((byte) (admin ? 1 : 0));
        dest.writeLong(fromContactId);
    }
}
