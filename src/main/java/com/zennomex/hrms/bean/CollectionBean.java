/*
 * Holds one collected message entry: message identity, redirect target, push list title, content
 * and image, channel name and icon, collect state and type, creation date, and a nested
 * ExtrasParamsBean of extra parameters. Fields are plain strings set and read through accessors
 * with no checks. Equality and hashing depend only on messageId, so two beans loaded separately
 * for the same message compare equal.
 */
package com.zennomex.hrms.bean;

import java.io.Serializable;

public class CollectionBean implements Serializable {

    /**
     * The only field used by equals and hashCode. Changing it on an item already held in a
     * hash-based collection leaves that item filed under its old hash.
     */
    private String messageId;
    private String redirectUrl;
    private String isOnline;
    /**
     * Null until set; the nested type is declared at the end of this class.
     */
    private ExtrasParamsBean extrasParams;
    private String creationDate;
    private String pushImg;
    /**
     * isCollect is a string flag, not a boolean; nothing in this class interprets its value.
     */
    private String isCollect;
    private String messageType;
    private String pushListTitle;
    private String pushListContent;
    /**
     * messageCollectId is separate from messageId and plays no part in equality.
     */
    private String messageCollectId;
    private String collectType;
    private String channelName;
    private String channelIconUrl;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public Object getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public ExtrasParamsBean getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(ExtrasParamsBean extrasParams) {
        this.extrasParams = extrasParams;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getPushListTitle() {
        return pushListTitle;
    }

    public void setPushListTitle(String pushListTitle) {
        this.pushListTitle = pushListTitle;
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


    public String getCollectType() {
        return collectType;
    }

    public void setCollectType(String collectType) {
        this.collectType = collectType;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelIconUrl() {
        return channelIconUrl;
    }

    public void setChannelIconUrl(String channelIconUrl) {
        this.channelIconUrl = channelIconUrl;
    }

    public String getMessageCollectId() {
        return messageCollectId;
    }

    public void setMessageCollectId(String messageCollectId) {
        this.messageCollectId = messageCollectId;
    }

    /**
     * Two items are equal when they are the same instance or both have the same non-null
     * messageId. An item with a null messageId equals only itself. Passing a non-CollectionBean
     * returns false. hashCode is consistent with this equals. List lookups such as contains and
     * remove rely on this equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof CollectionBean) {
            CollectionBean compare = (CollectionBean) o;
            // Only this side's messageId is checked for null; when it is set and the other bean's
            // is null, String.equals returns false.
            if (messageId != null) {
                return messageId.equals(compare.messageId);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash when messageId is null, which matches equals, where such
        // an item equals only itself. For example, two beans with messageId "7" share a hash,
        // while two beans with null messageId use their separate identity hashes.
        return messageId != null ? messageId.hashCode() : super.hashCode();
    }

    /**
     * Static nested, so it can be created and serialized without an outer CollectionBean. It does
     * not override equals, so two instances compare by identity.
     */
    public static class ExtrasParamsBean implements Serializable {
        /**
         * isSecretMsg : N channelId : 200 channelName : menuType : canForward : Y
         */

        private String isSecretMsg;
        private String channelId;
        private String channelName;
        private String menuType;
        private String canForward;
        private String batchNumber;

        public String getCanForward() {
            return canForward;
        }

        public void setCanForward(String canForward) {
            this.canForward = canForward;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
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
    }
}
