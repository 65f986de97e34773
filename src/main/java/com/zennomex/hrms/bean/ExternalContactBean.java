/*
 * Read-only holder for one external contact, filled by Gson from same-named keys. An absent key
 * makes its getter return null.
 */
package com.zennomex.hrms.bean;

/**
 * 外部联系人（Gson 解析，字段名即 JSON 键）
 */
public class ExternalContactBean {
    private String userId;
    private String userName;
    private String avatar;
    private String corpName;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCorpName() {
        return corpName;
    }
}
