/*
 * Holds one pushed notice in a message list: its list and line ids, a read flag, the creation
 * date, a title and an organization id. Each is stored as a string with a plain getter and setter.
 */
package com.zennomex.hrms.bean;

/**
 * @Description: 消息转发列表
 */
public class NoticeBean {

    /**
     * messageId : 消息列表id
     * messageLineId : 消息内容行id
     * isRead : 是否阅读
     * creationDate : 推送时间
     * pushListTitle : 通知标题
     * organizationId : 机构id
     */

    private String messageId;
    private String messageLineId;
    /**
     * Stored as text rather than boolean, so callers compare string values.
     */
    private String isRead;
    /**
     * Kept as the received text; no date parsing or formatting happens here.
     */
    private String creationDate;
    private String pushListTitle;
    private String organizationId;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageLineId() {
        return messageLineId;
    }

    public void setMessageLineId(String messageLineId) {
        this.messageLineId = messageLineId;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getPushListTitle() {
        return pushListTitle;
    }

    public void setPushListTitle(String pushListTitle) {
        this.pushListTitle = pushListTitle;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }
}
