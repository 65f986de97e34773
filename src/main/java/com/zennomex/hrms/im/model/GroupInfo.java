/*
 * Carries one chat group's details, including its member list, and passes it between Android
 * components as a Parcelable. GroupInfoBiz fills instances with a plain Gson parse, so the field
 * names are the JSON keys, and renaming a field leaves it unset without any error. The Parcel
 * constructor and writeToParcel must list fields in the same order, which differs from the
 * declaration order: memberCount travels before the creator fields. Flags such as isInside,
 * openInvite, isSecretGroup and isInGroup are Strings and are carried as given.
 */
package com.zennomex.hrms.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GroupInfo implements Parcelable {
    private String groupId;
    private String groupName;
    private String groupPortraitUri;

    private String creatorId;
    private String creatorName;
    private String creatorDisplayName;
    /**
     * memberCount is a String, not a number, so callers that need a count must parse it.
     */
    private String memberCount;
    private String groupStatus;
    /**
     * creationDate is kept as the String received; nothing here parses it as a date.
     */
    private String creationDate;

    /**
     * The only primitive flag. Its accessors are isBinding and setBinding, while Gson fills it
     * from a key named isBinding.
     */
    private boolean isBinding;
    private String isInside;
    private String organizationId;
    private String openInvite;
    /**
     * Member entries are nested Parcelables. The list may be null, and the typed-list parcel calls
     * carry a null list through as null.
     */
    private ArrayList<GroupMemberInfo> hmsQueryRcGroupMemberDtoList;

    private String isSecretGroup;
    private String expiryType;
    private String isInGroup;

    public GroupInfo() {
    }

    /**
     * Read order is groupId, groupName, the portrait, memberCount, the three creator fields,
     * status, creation date, the binding byte, six more Strings, and the member list last. A
     * mismatch with writeToParcel shifts every later value.
     */
    protected GroupInfo(Parcel in) {
        groupId = in.readString();
        groupName = in.readString();
        groupPortraitUri = in.readString();
        memberCount = in.readString();
        creatorId = in.readString();
        creatorName = in.readString();
        creatorDisplayName = in.readString();
        groupStatus = in.readString();
        creationDate = in.readString();
        // A boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isBinding = in.readByte() != 0;
        isInside = in.readString();
        organizationId = in.readString();
        openInvite = in.readString();
        isSecretGroup = in.readString();
        expiryType = in.readString();
        isInGroup = in.readString();
        // Uses the nested class's CREATOR to rebuild each member, matching writeTypedList on the
        // write side.
        hmsQueryRcGroupMemberDtoList = in.createTypedArrayList(GroupMemberInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(groupPortraitUri);
        dest.writeString(memberCount);
        dest.writeString(creatorId);
        dest.writeString(creatorName);
        dest.writeString(creatorDisplayName);
        dest.writeString(groupStatus);
        dest.writeString(creationDate);
        // Written between creationDate and isInside; moving it would break the read side, which
        // expects the byte in this slot.
        dest.writeByte((byte) (isBinding ? 1 : 0));
        dest.writeString(isInside);
        dest.writeString(organizationId);
        dest.writeString(openInvite);
        dest.writeString(isSecretGroup);
        dest.writeString(expiryType);
        dest.writeString(isInGroup);

        // Must stay last to match the constructor, which reads the list after isInGroup.
        dest.writeTypedList(hmsQueryRcGroupMemberDtoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild a GroupInfo; newArray allocates an array of nulls.
     */
    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel in) {
            return new GroupInfo(in);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };

    public boolean isBinding() {
        return isBinding;
    }

    public void setBinding(boolean binding) {
        isBinding = binding;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupPortraitUri() {
        return groupPortraitUri;
    }

    public void setGroupPortraitUri(String groupPortraitUri) {
        this.groupPortraitUri = groupPortraitUri;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreatorDisplayName() {
        return creatorDisplayName;
    }

    public void setCreatorDisplayName(String creatorDisplayName) {
        this.creatorDisplayName = creatorDisplayName;
    }

    public String getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(String groupStatus) {
        this.groupStatus = groupStatus;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getIsInside() {
        return isInside;
    }

    public void setIsInside(String isInside) {
        this.isInside = isInside;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getOpenInvite() {
        return openInvite;
    }

    public void setOpenInvite(String openInvite) {
        this.openInvite = openInvite;
    }

    public ArrayList<GroupMemberInfo> getHmsQueryRcGroupMemberDtoList() {
        return hmsQueryRcGroupMemberDtoList;
    }

    public void setHmsQueryRcGroupMemberDtoList(ArrayList<GroupMemberInfo> hmsQueryRcGroupMemberDtoList) {
        this.hmsQueryRcGroupMemberDtoList = hmsQueryRcGroupMemberDtoList;
    }

    public String getIsSecretGroup() {
        return isSecretGroup;
    }

    public void setIsSecretGroup(String isSecretGroup) {
        this.isSecretGroup = isSecretGroup;
    }

    public String getExpiryType() {
        return expiryType;
    }

    public void setExpiryType(String expiryType) {
        this.expiryType = expiryType;
    }

    public String getIsInGroup() {
        return isInGroup;
    }

    public void setIsInGroup(String isInGroup) {
        this.isInGroup = isInGroup;
    }

    /**
     * One group member: an id for the membership, the user's id and a display name. It declares
     * only a protected Parcel constructor, so it has no no-argument constructor, and GroupInfo
     * rebuilds its list through this CREATOR.
     */
    public static class GroupMemberInfo implements Parcelable {
        private String groupMemberId;
        private String userId;
        private String displayName;

        /**
         * Reads the three Strings in the same order writeToParcel writes them.
         */
        protected GroupMemberInfo(Parcel in) {
            groupMemberId = in.readString();
            userId = in.readString();
            displayName = in.readString();
        }

        public static final Creator<GroupMemberInfo> CREATOR = new Creator<GroupMemberInfo>() {
            @Override
            public GroupMemberInfo createFromParcel(Parcel in) {
                return new GroupMemberInfo(in);
            }

            @Override
            public GroupMemberInfo[] newArray(int size) {
                return new GroupMemberInfo[size];
            }
        };

        public String getGroupMemberId() {
            return groupMemberId;
        }

        public void setGroupMemberId(String groupMemberId) {
            this.groupMemberId = groupMemberId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(groupMemberId);
            dest.writeString(userId);
            dest.writeString(displayName);
        }
    }
}
