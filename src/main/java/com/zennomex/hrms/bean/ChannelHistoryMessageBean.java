/*
 * Holds one message from a channel's history as strings, with getters and setters. Forwarding and
 * secret flags have defaults; all other fields stay null until set.
 */
package com.zennomex.hrms.bean;

public class ChannelHistoryMessageBean {
    private String messageId;
    private String corpMessageTitle;
    private String corpMessageContent;
    private String corpMessageImg;
    /**
     * Unless a setter runs, a message reads as not forwardable ("N") and marked secret ("Y").
     */
    private String canForward = "N";
    /**
     * Kept as strings, so callers must compare them with "Y" or "N" rather than as booleans.
     */
    private String isSecretMsg = "Y";
    private String messageHtmlUrl;
    private String sendTime;

    public String getCanForward() {
        return canForward;
    }

    public void setCanForward(String canForward) {
        this.canForward = canForward;
    }

    public String getIsSecretMsg() {
        return isSecretMsg;
    }

    public void setIsSecretMsg(String isSecretMsg) {
        this.isSecretMsg = isSecretMsg;
    }

    public String getCorpMessageTitle() {
        return corpMessageTitle;
    }

    public void setCorpMessageTitle(String corpMessageTitle) {
        this.corpMessageTitle = corpMessageTitle;
    }

    public String getMessageHtmlUrl() {
        return messageHtmlUrl;
    }

    public void setMessageHtmlUrl(String messageHtmlUrl) {
        this.messageHtmlUrl = messageHtmlUrl;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getCorpMessageContent() {
        return corpMessageContent;
    }

    public void setCorpMessageContent(String corpMessageContent) {
        this.corpMessageContent = corpMessageContent;
    }

    public String getCorpMessageImg() {
        return corpMessageImg;
    }

    public void setCorpMessageImg(String corpMessageImg) {
        this.corpMessageImg = corpMessageImg;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
