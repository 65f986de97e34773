/*
 * Holds one message row of a channel's content list, as sixteen string fields with getters,
 * setters and a toString. Every flag is a one-letter string code and nothing has a default, so any
 * field not set stays null. The class is Serializable, so a whole row can be passed or stored in
 * serialized form; this also works for a null field.
 */
package com.zennomex.hrms.bean;

import java.io.Serializable;

/**
 * 消息通道Activity中 内容列表
 */
public class ChannelMessageDetailBean implements Serializable {

    /**
     * Unlike ChannelHistoryMessageBean, this starts null, so a check for "Y" treats an unset value
     * as not forwardable.
     */
    private String canForward;//针对当前消息是否可以转发   Y可以转发  N不能转发
    /**
     * A plain string with no value check in this class.
     */
    private String menuType;
    private String channelId;
    private String batchNumber;
    /**
     * Starts null, so an unset value matches neither "Y" nor "N".
     */
    private String isSecretMsg;//是否显示密信标识  Y标识密信  N不标识密信
    /**
     * Compare against the literal "BLANK" before showing the title, since that value means no
     * title was set.
     */
    private String pushListTitle;//消息标题  BLANK表示没有设置消息标题
    private String redirectUrl;//消息跳转的url地址
    private String messageLineId;
    /**
     * Stored unchecked, so any other string or null is kept as given.
     */
    private String messageType;//消息类型  Z  消息  T  待办事项
    /**
     * Only the string codes are stored; nothing here converts them to a boolean.
     */
    private String isRead;//是否已读  Y表示已读  N表示未读
    private String pushListContent;
    private String creationDate;
    private String pushImg;
    private String messageId;
    private String channelName;
    /**
     * A string with no documented codes in this class; it is only stored and returned.
     */
    private String isDelete;

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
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

    public String getPushListContent() {
        return pushListContent;
    }

    public void setPushListContent(String pushListContent) {
        this.pushListContent = pushListContent;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }


    public String getPushImg() {
        return pushImg;
    }

    public void setPushImg(String pushImg) {
        this.pushImg = pushImg;
    }

    public String getCanForward() {
        return canForward;
    }

    public void setCanForward(String canForward) {
        this.canForward = canForward;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }


    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getIsSecretMsg() {
        return isSecretMsg;
    }

    public void setIsSecretMsg(String isSecretMsg) {
        this.isSecretMsg = isSecretMsg;
    }

    public String getPushListTitle() {
        return pushListTitle;
    }

    public void setPushListTitle(String pushListTitle) {
        this.pushListTitle = pushListTitle;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public String toString() {
        // Covers all sixteen fields, each quoted, so a null field prints as 'null'.
        return "ChannelMessageDetailBean{" +
                "canForward='" + canForward + '\'' +
                ", menuType='" + menuType + '\'' +
                ", channelId='" + channelId + '\'' +
                ", batchNumber='" + batchNumber + '\'' +
                ", isSecretMsg='" + isSecretMsg + '\'' +
                ", pushListTitle='" + pushListTitle + '\'' +
                ", redirectUrl='" + redirectUrl + '\'' +
                ", messageLineId='" + messageLineId + '\'' +
                ", messageType='" + messageType + '\'' +
                ", isRead='" + isRead + '\'' +
                ", pushListContent='" + pushListContent + '\'' +
                ", creationDate='" + creationDate + '\'' +
                ", pushImg='" + pushImg + '\'' +
                ", messageId='" + messageId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", isDelete='" + isDelete + '\'' +
                '}';
    }
}
