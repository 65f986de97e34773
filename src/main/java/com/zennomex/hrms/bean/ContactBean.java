/*
 * Holds one entry for a contact list: person fields (user id, name, account number, gender id,
 * avatar), department fields (ids, names, parent, staff counts, text fields), an admin flag and an
 * IsPerson flag, both starting false. Every accessor stores or returns its field as given, with no
 * checks.
 */
package com.zennomex.hrms.bean;

import java.io.Serializable;

/**
 * 联系人界面常用联系人bean
 */

public class ContactBean implements Serializable{
	
    /**
     * Five String fields share one declaration, and all start null.
     */
    private String userId,userName,accountNumber,genderId,avatar;
    private String childrenDept;//部门信息
    private String deptInfo;
    /**
     * departmentId and parentDepartmentId are ints that read 0 until set, so a stored 0 cannot be
     * told apart from an unset id.
     */
    private int departmentId;
    private String departmentName;
    /**
     * staffNumber and totalStaffNumber are independent; nothing here keeps one at or below the
     * other.
     */
    private int staffNumber;
    private int totalStaffNumber;
    private String deptStaff;
    private boolean hasAdmin;
    /**
     * The field name starts with a capital letter, while its accessors are named isPerson and
     * setPerson.
     */
    private boolean IsPerson;
    private int parentDepartmentId;
    private String parentDepartmentName;

    public boolean isHasAdmin() {
        return hasAdmin;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setChildrenDept(String childrenDept) {
        this.childrenDept = childrenDept;
    }

    public void setDeptStaff(String deptStaff) {
        this.deptStaff = deptStaff;
    }

    public void setTotalStaffNumber(int totalStaffNumber) {
        this.totalStaffNumber = totalStaffNumber;
    }

    public void setStaffNumber(int staffNumber) {
        this.staffNumber = staffNumber;
    }

    public void setDeptInfo(String deptInfo) {
        this.deptInfo = deptInfo;
    }

    public void setHasAdmin(boolean hasAdmin) {
        this.hasAdmin = hasAdmin;
    }


    public void setPerson(boolean person) {
        IsPerson = person;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getGenderId() {
        return genderId;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getChildrenDept() {
        return childrenDept;
    }

    public String getDeptStaff() {
        return deptStaff;
    }

    public int getTotalStaffNumber() {
        return totalStaffNumber;
    }

    public int getStaffNumber() {
        return staffNumber;
    }

    public String getDeptInfo() {
        return deptInfo;
    }

    /**
     * Returns the same field as isHasAdmin; both getters exist and either one may be called.
     */
    public boolean getHasAdmin() {
        return hasAdmin;
    }

    public boolean isPerson() {
        return IsPerson;
    }

}
