/*
 * Holds one staff profile as Gson maps it from JSON, matching fields by name. Most values come in
 * pairs: the value itself and a String field of the same name ending in EditFlag. The class never
 * reads or interprets those flags. Two nested Serializable types hold a list of extra properties
 * and a list of departments. The whole object graph implements Serializable.
 */
package com.zennomex.hrms.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 动态个人信息model
 */
public class DynamicUserInfoBean implements Serializable {

    /**
     * All scalar fields are Strings kept exactly as received. Nothing here converts or validates
     * them, so a numeric id arrives as text.
     */
    private String userId;
    private String userIdEditFlag;
    private String empName;
    private String empNameEditFlag;
    private String email;
    private String emailEditFlag;
    /**
     * Gson leaves a list field null when its key is absent, so callers must check before
     * iterating.
     */
    private List<DeptNames> deptNames;
    private String deptNamesEditFlag;
    private String empStatus;
    private String empStatusEditFlag;
    private String empCode;
    private String empCodeEditFlag;
    private String gender;
    private String genderEditFlag;
    private String positionName;
    private String positionNameEditFlag;
    private String mobile;
    private String mobileEditFlag;
    private String wxNumber;
    private String wxNumberEditFlag;
    private String avatar;
    private String avatarEditFlag;
    private String accountNumber;
    private String accountNumberEditFlag;
    /**
     * organizationId, corpName and isInside have getters but no setters. Only reflective filling
     * such as Gson's can give them values.
     */
    private String organizationId;
    private String corpName;
    /**
     * "Y" for staff inside the organization.
     */
    private String isInside;
    /**
     * Holds name, value and flag entries for properties beyond the fixed fields above. It is null
     * when the JSON has no "extra" key.
     */
    private List<Extra> extra;



    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpNameEditFlag(String empNameEditFlag) {
        this.empNameEditFlag = empNameEditFlag;
    }

    public String getEmpNameEditFlag() {
        return empNameEditFlag;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setEmailEditFlag(String emailEditFlag) {
        this.emailEditFlag = emailEditFlag;
    }

    public String getEmailEditFlag() {
        return emailEditFlag;
    }

    public void setDeptNames(List<DeptNames> deptNames) {
        this.deptNames = deptNames;
    }

    public List<DeptNames> getDeptNames() {
        return deptNames;
    }

    public void setDeptNamesEditFlag(String deptNamesEditFlag) {
        this.deptNamesEditFlag = deptNamesEditFlag;
    }

    public String getDeptNamesEditFlag() {
        return deptNamesEditFlag;
    }

    public void setEmpStatus(String empStatus) {
        this.empStatus = empStatus;
    }

    public String getEmpStatus() {
        return empStatus;
    }

    public void setEmpStatusEditFlag(String empStatusEditFlag) {
        this.empStatusEditFlag = empStatusEditFlag;
    }

    public String getEmpStatusEditFlag() {
        return empStatusEditFlag;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCodeEditFlag(String empCodeEditFlag) {
        this.empCodeEditFlag = empCodeEditFlag;
    }

    public String getEmpCodeEditFlag() {
        return empCodeEditFlag;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    public void setGenderEditFlag(String genderEditFlag) {
        this.genderEditFlag = genderEditFlag;
    }

    public String getGenderEditFlag() {
        return genderEditFlag;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionNameEditFlag(String positionNameEditFlag) {
        this.positionNameEditFlag = positionNameEditFlag;
    }

    public String getPositionNameEditFlag() {
        return positionNameEditFlag;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobileEditFlag(String mobileEditFlag) {
        this.mobileEditFlag = mobileEditFlag;
    }

    public String getMobileEditFlag() {
        return mobileEditFlag;
    }

    public void setWxNumber(String wxNumber) {
        this.wxNumber = wxNumber;
    }

    public String getWxNumber() {
        return wxNumber;
    }

    public void setWxNumberEditFlag(String wxNumberEditFlag) {
        this.wxNumberEditFlag = wxNumberEditFlag;
    }

    public String getWxNumberEditFlag() {
        return wxNumberEditFlag;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatarEditFlag(String avatarEditFlag) {
        this.avatarEditFlag = avatarEditFlag;
    }

    public String getAvatarEditFlag() {
        return avatarEditFlag;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumberEditFlag(String accountNumberEditFlag) {
        this.accountNumberEditFlag = accountNumberEditFlag;
    }

    public String getAccountNumberEditFlag() {
        return accountNumberEditFlag;
    }

    public void setExtra(List<Extra> extra) {
        this.extra = extra;
    }

    public List<Extra> getExtra() {
        return extra;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserIdEditFlag(String userIdEditFlag) {
        this.userIdEditFlag = userIdEditFlag;
    }

    public String getUserIdEditFlag() {
        return userIdEditFlag;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getCorpName() {
        return corpName;
    }

    public String getIsInside() {
        return isInside;
    }

    /**
     * One extra profile property: its name, its value, an edit flag, and a value kept only in
     * memory.
     */
    public static class Extra implements Serializable {
        private String propertyName;
        private String propertyValue;
        private String editFlag;
        /**
         * Marked transient, so Java serialization skips it and Gson's default settings neither
         * read nor write it. It holds only what setLastValue stores during the object's lifetime.
         */
        private transient String lastValue;

        public void setPropertyName(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public void setPropertyValue(String propertyValue) {
            this.propertyValue = propertyValue;
        }

        public String getPropertyValue() {
            return propertyValue;
        }

        public void setEditFlag(String editFlag) {
            this.editFlag = editFlag;
        }

        public String getEditFlag() {
            return editFlag;
        }

        public String getLastValue() {
            return lastValue;
        }

        public void setLastValue(String lastValue) {
            this.lastValue = lastValue;
        }
    }

    /**
     * One department entry in a staff member's department list.
     */
    public static class DeptNames implements Serializable {
        private String deptName;
        /**
         * Department id as text; the profile page parses it with Integer.parseInt.
         */
        private String deptNumber;
        /**
         * True for the staff member's main department.
         */
        private boolean masterPosition;

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptNumber(String deptNumber) {
            this.deptNumber = deptNumber;
        }

        public String getDeptNumber() {
            return deptNumber;
        }

        /**
         * There is no setter, so the value comes only from Gson and is false when the JSON omits
         * it.
         */
        public boolean isMasterPosition() {
            return masterPosition;
        }
    }
}
