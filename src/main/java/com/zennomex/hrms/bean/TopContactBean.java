/*
 * Plain data holder with seven string fields for a contact, each read and written through its own
 * getter and setter. It has no logic beyond a default id.
 */
package com.zennomex.hrms.bean;

/**
 * <p>
 * 置顶联系人对象
 */
public class TopContactBean {
    /**
     * Starts as an empty string, while the other fields start as null. getTargetId therefore
     * returns "" rather than null until it is set, though setTargetId can still store null.
     */
    private String targetId = "";
    private String accountNumber;
    private String targetName;
    private String targetTel;
    private String targetUrl;
    private String gender;
    private String menuId;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetTel() {
        return targetTel;
    }

    public void setTargetTel(String targetTel) {
        this.targetTel = targetTel;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }
}
