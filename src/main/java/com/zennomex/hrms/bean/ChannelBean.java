package com.zennomex.hrms.bean;

import java.io.Serializable;

/**
 * 首页数据源
 */
public class ChannelBean implements Serializable {
    private String letter;//悬浮标题

    private String channelId;
    private String channelName;
    private String channelMeaning;
    private String channelIconUrl;
    private String isAttach;//通道是否作为默认通道接收
    private String notDisturb;//是否免打扰  Y表示免打扰，N表示关闭免打扰
    /**
     * Count of unread messages. It defaults to 0.
     */
    private long unreadCount;//未读消息数量
    private String isValid;
    private String isForceAttach;
    private String visibilityType;
    private String dataType;
    private String dataValue;
    private String dataKey;
    private String organizationId;
    private String corpName;
    private String creationDate;//最新消息创建时间
    private String newestMessageTitle;//最新消息
    private boolean isTitle = false;
    private boolean isHead = false;
    /**
     * Defaults to true but has no getter or setter here. It is only printed in toString.
     */
    private boolean isVisible = true;
    //是否是置顶
    private boolean isTop = false;

    public String getChannelName() {
        return channelName;
    }

    public String getChannelMeaning() {
        return channelMeaning;
    }

    public String getChannelIconUrl() {
        return channelIconUrl;
    }

    public String getIsValid() {
        return isValid;
    }

    public String getIsForceAttach() {
        return isForceAttach;
    }

    public String getVisibilityType() {
        return visibilityType;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDataValue() {
        return dataValue;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelMeaning(String channelMeaning) {
        this.channelMeaning = channelMeaning;
    }

    public void setChannelIconUrl(String channelIconUrl) {
        this.channelIconUrl = channelIconUrl;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public void setIsForceAttach(String isForceAttach) {
        this.isForceAttach = isForceAttach;
    }

    public void setVisibilityType(String visibilityType) {
        this.visibilityType = visibilityType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }


    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public boolean isHead() {
        return isHead;
    }

    public void setHead(boolean head) {
        isHead = head;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getIsAttach() {
        return isAttach;
    }

    public void setIsAttach(String isAttach) {
        this.isAttach = isAttach;
    }


    public String getNotDisturb() {
        return notDisturb;
    }

    public void setNotDisturb(String notDisturb) {
        this.notDisturb = notDisturb;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getNewestMessageTitle() {
        return newestMessageTitle;
    }

    public void setNewestMessageTitle(String newestMessageTitle) {
        this.newestMessageTitle = newestMessageTitle;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    /**
     * isTop is not printed here.
     */
    @Override
    public String toString() {
        return "ChannelBean{" +
                "letter='" + letter + '\'' +
                ", channelId='" + channelId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", channelMeaning='" + channelMeaning + '\'' +
                ", channelIconUrl='" + channelIconUrl + '\'' +
                ", isAttach='" + isAttach + '\'' +
                ", notDisturb='" + notDisturb + '\'' +
                ", isValid='" + isValid + '\'' +
                ", isForceAttach='" + isForceAttach + '\'' +
                ", visibilityType='" + visibilityType + '\'' +
                ", dataType='" + dataType + '\'' +
                ", dataValue='" + dataValue + '\'' +
                ", dataKey='" + dataKey + '\'' +
                ", organizationId='" + organizationId + '\'' +
                ", corpName='" + corpName + '\'' +
                ", creationDate='" + creationDate + '\'' +
                ", unreadCount=" + unreadCount +
                ", newestMessageTitle='" + newestMessageTitle + '\'' +
                ", isTitle=" + isTitle +
                ", isHead=" + isHead +
                ", isVisible=" + isVisible +
                '}';
    }

    /**
     * Two beans are equal when they have the same non-null channelId, and no other field is
     * compared. A bean whose channelId is null equals nothing, not even itself. An argument that
     * is not a ChannelBean throws ClassCastException instead of returning false.
     */
    @Override
    public boolean equals(Object obj) {
        ChannelBean bean = (ChannelBean) obj;

        // hashCode is not overridden, so beans that are equal here can still give different hash
        // codes.
        return bean != null && bean.getChannelId() != null && bean.getChannelId().equals(channelId);
    }
}
