/*
 * One colleague from the search results, filled by Gson from keys of the same names. There are no
 * setters, so values come only from parsing and stay null for keys the response omits.
 */
package com.zennomex.hrms.bean;

/**
 * 同事搜索结果（Gson 解析，字段名即 JSON 键）
 */
public class ColleagueSearchBean {
    private String userId;
    private String userName;
    private String accountNumber;
    private String avatar;
    private String deptInfo;
    private String genderId;
    private String mobile;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDeptInfo() {
        return deptInfo;
    }

    public String getGenderId() {
        return genderId;
    }

    public String getMobile() {
        return mobile;
    }
}
