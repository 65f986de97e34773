/*
 * Holds one colleague's detail record as plain mutable fields: identity, position and contact
 * data, organisation names, five pinyin name slots with five matching capital slots, and several
 * document and account numbers. Every field is read and written only through its own getter and
 * setter. These store and return values as given, with no validation, trimming or copying, so null
 * and empty strings pass through unchanged. No field is derived from another. toString joins most
 * fields into one debug line, and Serializable lets instances go through Java serialization.
 */
package com.zennomex.hrms.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding, removing
 * or retyping a field changes it, and instances serialized before the change can no longer be read
 * back.
 */
public class ColleagueDetailBean implements Serializable {

    private String userId;
    private String empName;
    private String empCode;
    private String positionName;
    private String gender;
    /**
     * departmentId is a String here but an int in ContactBean, so a value moved between the two
     * beans needs converting.
     */
    private String departmentId;
    private String mobile;
    private String email;
    private String avatar;
    private String thumbnail;
    private String wxNumber;
    /**
     * enableFlag is text, not a boolean; whatever value the caller sets is kept verbatim, and
     * nothing in this class interprets it.
     */
    private String enableFlag;
    /**
     * The only primitive field, so it reads 0 until set, while every String field reads null until
     * set.
     */
    private int objectVersionNumber;
    private String nativePlace; //籍贯
    private String baseName; // 基地
    private String empStatus; //员工状态 
    private String unitName;
    private String rootUnitName;
    /**
     * The five namePinyin slots and the five namePinyinCapital slots below are independent fields.
     * Nothing here fills them or links slot N of one group to slot N of the other, so the code
     * that sets them decides what each one holds.
     */
    private String namePinyin1;
    private String namePinyin2;
    private String namePinyin3;
    private String namePinyin4;
    private String namePinyin5;
    private String namePinyinCapital1;
    private String namePinyinCapital2;
    private String namePinyinCapital3;
    private String namePinyinCapital4;
    private String namePinyinCapital5;
    private String deptInfoPath;

    private String englishName;
    private String level;
    private String telephone;
    /**
     * passport, drivingLicense and the two account fields are stored as given and are written out
     * in full by toString, so any log of toString carries them.
     */
    private String passport;
    private String drivingLicense;
    private String medicalInsuranceAccount;
    private String providentFundAccount;

    /**
     * chatAvailable is a String flag and the one field that toString does not write.
     */
    private String chatAvailable;

    public String getUserId() {
        return userId;
    }

    public String getEmpName() {
        return empName;
    }

    public String getEmpCode() {
        return empCode;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getGender() {
        return gender;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getWxNumber() {
        return wxNumber;
    }

    public String getEnableFlag() {
        return enableFlag;
    }

    /**
     * Returns 0 when setObjectVersionNumber was never called, because an int field cannot be null.
     */
    public int getObjectVersionNumber() {
        return objectVersionNumber;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public String getBaseName() {
        return baseName;
    }

    public String getEmpStatus() {
        return empStatus;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getRootUnitName() {
        return rootUnitName;
    }

    public String getNamePinyin1() {
        return namePinyin1;
    }

    public String getNamePinyin2() {
        return namePinyin2;
    }

    public String getNamePinyin3() {
        return namePinyin3;
    }

    public String getNamePinyin4() {
        return namePinyin4;
    }

    public String getNamePinyin5() {
        return namePinyin5;
    }

    public String getNamePinyinCapital1() {
        return namePinyinCapital1;
    }

    public String getNamePinyinCapital2() {
        return namePinyinCapital2;
    }

    public String getNamePinyinCapital3() {
        return namePinyinCapital3;
    }

    public String getNamePinyinCapital4() {
        return namePinyinCapital4;
    }

    public String getNamePinyinCapital5() {
        return namePinyinCapital5;
    }

    /**
     * Each setter overwrites the field with no checks; passing null clears it, and setting the
     * same value again changes nothing.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setWxNumber(String wxNumber) {
        this.wxNumber = wxNumber;
    }

    public void setEnableFlag(String enableFlag) {
        this.enableFlag = enableFlag;
    }

    public void setObjectVersionNumber(int objectVersionNumber) {
        this.objectVersionNumber = objectVersionNumber;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public void setEmpStatus(String empStatus) {
        this.empStatus = empStatus;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setRootUnitName(String rootUnitName) {
        this.rootUnitName = rootUnitName;
    }

    public void setNamePinyin1(String namePinyin1) {
        this.namePinyin1 = namePinyin1;
    }

    public void setNamePinyin2(String namePinyin2) {
        this.namePinyin2 = namePinyin2;
    }

    public void setNamePinyin3(String namePinyin3) {
        this.namePinyin3 = namePinyin3;
    }

    public void setNamePinyin4(String namePinyin4) {
        this.namePinyin4 = namePinyin4;
    }

    public void setNamePinyin5(String namePinyin5) {
        this.namePinyin5 = namePinyin5;
    }

    public void setNamePinyinCapital1(String namePinyinCapital1) {
        this.namePinyinCapital1 = namePinyinCapital1;
    }

    public void setNamePinyinCapital2(String namePinyinCapital2) {
        this.namePinyinCapital2 = namePinyinCapital2;
    }

    public void setNamePinyinCapital3(String namePinyinCapital3) {
        this.namePinyinCapital3 = namePinyinCapital3;
    }

    public void setNamePinyinCapital4(String namePinyinCapital4) {
        this.namePinyinCapital4 = namePinyinCapital4;
    }

    public void setNamePinyinCapital5(String namePinyinCapital5) {
        this.namePinyinCapital5 = namePinyinCapital5;
    }

    public String getDeptInfoPath() {
        return deptInfoPath;
    }

    public void setDeptInfoPath(String deptInfoPath) {
        this.deptInfoPath = deptInfoPath;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getDrivingLicense() {
        return drivingLicense;
    }

    public void setDrivingLicense(String drivingLicense) {
        this.drivingLicense = drivingLicense;
    }

    public String getMedicalInsuranceAccount() {
        return medicalInsuranceAccount;
    }

    public void setMedicalInsuranceAccount(String medicalInsuranceAccount) {
        this.medicalInsuranceAccount = medicalInsuranceAccount;
    }

    public String getProvidentFundAccount() {
        return providentFundAccount;
    }

    public void setProvidentFundAccount(String providentFundAccount) {
        this.providentFundAccount = providentFundAccount;
    }

    public String getChatAvailable() {
        return chatAvailable;
    }

    public void setChatAvailable(String chatAvailable) {
        this.chatAvailable = chatAvailable;
    }

    /**
     * Built by plain concatenation, so a null String field prints as the word null inside quotes.
     * For example, userId null and objectVersionNumber 3 give userId='null' and
     * objectVersionNumber=3. The int is the only value written without quotes.
     */
    @Override
    public String toString() {
        // Fields appear in declaration order from userId to providentFundAccount; a field added to
        // the class shows up here only if it is also added to this chain by hand.
        return "ColleagueDetailBean{" +
                "userId='" + userId + '\'' +
                ", empName='" + empName + '\'' +
                ", empCode='" + empCode + '\'' +
                ", positionName='" + positionName + '\'' +
                ", gender='" + gender + '\'' +
                ", departmentId='" + departmentId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", avatar='" + avatar + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", wxNumber='" + wxNumber + '\'' +
                ", enableFlag='" + enableFlag + '\'' +
                ", objectVersionNumber=" + objectVersionNumber +
                ", nativePlace='" + nativePlace + '\'' +
                ", baseName='" + baseName + '\'' +
                ", empStatus='" + empStatus + '\'' +
                ", unitName='" + unitName + '\'' +
                ", rootUnitName='" + rootUnitName + '\'' +
                ", namePinyin1='" + namePinyin1 + '\'' +
                ", namePinyin2='" + namePinyin2 + '\'' +
                ", namePinyin3='" + namePinyin3 + '\'' +
                ", namePinyin4='" + namePinyin4 + '\'' +
                ", namePinyin5='" + namePinyin5 + '\'' +
                ", namePinyinCapital1='" + namePinyinCapital1 + '\'' +
                ", namePinyinCapital2='" + namePinyinCapital2 + '\'' +
                ", namePinyinCapital3='" + namePinyinCapital3 + '\'' +
                ", namePinyinCapital4='" + namePinyinCapital4 + '\'' +
                ", namePinyinCapital5='" + namePinyinCapital5 + '\'' +
                ", deptInfoPath='" + deptInfoPath + '\'' +
                ", englishName='" + englishName + '\'' +
                ", level='" + level + '\'' +
                ", telephone='" + telephone + '\'' +
                ", passport='" + passport + '\'' +
                ", drivingLicense='" + drivingLicense + '\'' +
                ", medicalInsuranceAccount='" + medicalInsuranceAccount + '\'' +
                ", providentFundAccount='" + providentFundAccount + '\'' +
                '}';
    }
}
