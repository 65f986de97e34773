/*
 * Holds one staff member's profile and group-membership fields as a mutable bean that Android can
 * pass between components as a Parcelable. The Parcel constructor must read fields in exactly the
 * sequence writeToParcel writes them, and that sequence is not the declaration order. Identity for
 * equals and hashCode rests on userIdOrAccount alone, so hash-based collections treat two entries
 * with the same key as one staff member. compareTo ranks every pair as equal, and toString prints
 * only the fields up to memberDisplayName.
 */
package com.zennomex.hrms.im.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * 类描述:员工信息类
 */ 
public class StaffInfo implements Parcelable,Comparable{
	
	private String userId;//id
	private String userName;//姓名
	private String accountNumber;//帐号
	private String genderId;//性别
	private String avatar;//头像
	/**
	 * Parceled as a single byte, 1 for true and 0 for false, like isManager and masterPosition.
	 */
	private boolean isAdmin;//当前是否为管理者
	private boolean isManager;//是否为管理者
	/**
	 * This is the only field that equals and hashCode read; StaffInfoBiz copies userId into it for
	 * every list it builds.
	 */
	private String userIdOrAccount;//userid或帐号
	private String groupRole;//角色名
	private String addGroupTime;//加群时间
	private String memberDisplayName;//群成员显示名称
	private String deptInfo;//部门信息
	private String cropName;//公司名
	/**
	 * Kept as a String rather than a boolean, so it is parceled with writeString and can be null.
	 */
	private String isActivated;//是否已激活
	private boolean masterPosition;//是否主任职
	

    public StaffInfo() {
    }

    /**
     * The read sequence is five strings, two bytes, userIdOrAccount, deptInfo, cropName,
     * groupRole, addGroupTime, memberDisplayName, isActivated, then one byte. Adding or moving a
     * field on only one side shifts every later value onto the wrong field.
     */
    protected StaffInfo(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        accountNumber = in.readString();
        genderId = in.readString();
        avatar = in.readString();
        // Any non-zero byte maps to true; writeToParcel only ever writes 0 or 1.
        isAdmin = in.readByte() != 0;
        isManager = in.readByte() != 0;
        userIdOrAccount = in.readString();
        // deptInfo and cropName are read straight after userIdOrAccount, ahead of groupRole, to
        // mirror writeToParcel rather than the declaration order.
        deptInfo = in.readString();
        cropName = in.readString();
        groupRole = in.readString();
        addGroupTime = in.readString();
        memberDisplayName = in.readString();
        isActivated = in.readString();
        masterPosition = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(accountNumber);
        dest.writeString(genderId);
        dest.writeString(avatar);
        // Booleans have no direct Parcel writer here, so each becomes one byte that the Parcel
        // constructor turns back with != 0.
        dest.writeByte((byte) (isAdmin ? 1 : 0));
        dest.writeByte((byte) (isManager ? 1 : 0));
        dest.writeString(userIdOrAccount);
        dest.writeString(deptInfo);
        dest.writeString(cropName);
        dest.writeString(groupRole);
        dest.writeString(addGroupTime);
        dest.writeString(memberDisplayName);
        dest.writeString(isActivated);
        dest.writeByte((byte) (masterPosition ? 1 : 0));
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int describeContents() {
        // Zero declares that the flattened form holds no file descriptors.
        return 0;
    }

    /**
     * Android's Parcelable contract requires this static CREATOR field, which rebuilds instances
     * through the protected Parcel constructor.
     */
    public static final Creator<StaffInfo> CREATOR = new Creator<StaffInfo>() {
        @Override
        public StaffInfo createFromParcel(Parcel in) {
            return new StaffInfo(in);
        }

        @Override
        public StaffInfo[] newArray(int size) {
            return new StaffInfo[size];
        }
    };

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getGenderId() {
        return genderId;
    }

    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public boolean isManager() {
        return isManager;
    }

    public void setManager(boolean manager) {
        isManager = manager;
    }

    public String getUserIdOrAccount() {
        return userIdOrAccount;
    }

    public void setUserIdOrAccount(String userIdOrAccount) {
        this.userIdOrAccount = userIdOrAccount;
    }

    public String getGroupRole() {
        return groupRole;
    }

    public void setGroupRole(String groupRole) {
        this.groupRole = groupRole;
    }

    public String getAddGroupTime() {
        return addGroupTime;
    }

    public void setAddGroupTime(String addGroupTime) {
        this.addGroupTime = addGroupTime;
    }

    public String getMemberDisplayName() {
        return memberDisplayName;
    }

    public void setMemberDisplayName(String memberDisplayName) {
        this.memberDisplayName = memberDisplayName;
    }

    public String getDeptInfo() {
        return deptInfo;
    }

    public void setDeptInfo(String deptInfo) {
        this.deptInfo = deptInfo;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public String getCropName() {
        return cropName;
    }

    public String getIsActivated() {
        return isActivated;
    }

    public void setIsActivated(String isActivated) {
        this.isActivated = isActivated;
    }

    public boolean isMasterPosition() {
        return masterPosition;
    }

    public void setMasterPosition(boolean masterPosition) {
        this.masterPosition = masterPosition;
    }

    /**
     * Equality depends only on userIdOrAccount. A null or non-StaffInfo argument is never equal,
     * and two null userIdOrAccount values are equal. hashCode is overridden to match.
     */
    @Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof StaffInfo)) return false;
		StaffInfo sf = (StaffInfo) o;
		
		return userIdOrAccount == null ? sf.getUserIdOrAccount() == null
				: userIdOrAccount.equals(sf.getUserIdOrAccount());
	}

    @Override
    public int hashCode() {
        // A null key hashes to 0, so objects that equals treats as equal because both keys are
        // null also share a hash.
        return userIdOrAccount == null ? 0 : userIdOrAccount.hashCode();
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Every comparison returns 0, so a stable sort such as Collections.sort keeps the list in
        // its input order.
        return 0;
    }

    @Override
    public String toString() {
        // deptInfo, cropName, isActivated and masterPosition are not included in this text.
        return "StaffInfo{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", accountNumber='" + accountNumber + '\'' +
                ", genderId='" + genderId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", isAdmin=" + isAdmin +
                ", isManager=" + isManager +
                ", userIdOrAccount='" + userIdOrAccount + '\'' +
                ", groupRole='" + groupRole + '\'' +
                ", addGroupTime='" + addGroupTime + '\'' +
                ", memberDisplayName='" + memberDisplayName + '\'' +
                '}';
    }
}
