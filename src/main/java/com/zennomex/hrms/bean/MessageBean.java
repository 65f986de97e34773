/*
 * Describes one row of a message list, which may be an IM conversation, an information item or a
 * channel, with a title, image, time stamp, unread count, and pinned and muted flags. It
 * implements Parcelable so it can pass between Android components, and Comparator so a list can be
 * sorted with pinned rows first, then newest first. Only the string, long and boolean fields go
 * through the parcel, so type, conversationType and channelBean are null in the rebuilt copy.
 */
package com.zennomex.hrms.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Conversation;

import java.util.Comparator;

/**
 * @Description: 消息bean
 */
public class MessageBean implements Comparator<MessageBean>, Parcelable{


    /**
     * organizationId : 机构id
     * messageId : 消息id
     * imgUrl : 消息图片地址
     * title : 推送时间描述 或 消息标题
     * subTitle : 副标题
     * time : 时间戳
     * unReadNum : 未读消息数量
     * top : 是否置顶,boolean
     * noDisturb : 是否免打扰,boolean
     */

    private String organizationId;
    private String messageId;
    private String imgUrl;
    private String title;
    private String subTitle;
    /**
     * compare reads this as a plain long in which a larger value sorts earlier.
     */
    private long time;
    private String unReadNum;
    private boolean top;
    private boolean noDisturb;
    private String isInsideGroup;//是否为内部群
    private String isSecretGroup;//是否为密聊群
    private String expireType;//过期类型

    private  String isInGroup;//是否为组中用户

    /**
     * Says which of the three row kinds this bean is; conversationType is relevant to IM rows.
     */
    private TYPE type;

    public enum TYPE {
        IM, IMFORMATION, CHANNEL
    }

    // IM 会话类型
    private Conversation.ConversationType conversationType;

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    /**
     * 频道内容
     */
    private ChannelBean channelBean;

    public MessageBean() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one method
     * must be added at the same position in the other, or every later value is read into the wrong
     * field.
     */
    protected MessageBean(Parcel in) {
        organizationId = in.readString();
        messageId = in.readString();
        imgUrl = in.readString();
        title = in.readString();
        subTitle = in.readString();
        time = in.readLong();
        unReadNum = in.readString();
        // Each boolean travels as one byte, and any nonzero byte reads back as true.
        top = in.readByte() != 0;
        noDisturb = in.readByte() != 0;
        isInsideGroup = in.readString();
        isSecretGroup = in.readString();
        expireType = in.readString();
        isInGroup = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild beans, or arrays of them, from a Parcel.
     */
    public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel in) {
            return new MessageBean(in);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(String unReadNum) {
        this.unReadNum = unReadNum;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isNoDisturb() {
        return noDisturb;
    }

    public void setNoDisturb(boolean noDisturb) {
        this.noDisturb = noDisturb;
    }

    public String getIsInsideGroup() {
        return isInsideGroup;
    }

    public void setIsInsideGroup(String isInsideGroup) {
        this.isInsideGroup = isInsideGroup;
    }


    public ChannelBean getChannelBean() {
        return channelBean;
    }

    public void setChannelBean(ChannelBean channelBean) {
        this.channelBean = channelBean;
    }

    public String getIsSecretGroup() {
        return isSecretGroup;
    }

    public void setIsSecretGroup(String isSecretGroup) {
        this.isSecretGroup = isSecretGroup;
    }

    public String getExpireType() {
        return expireType;
    }

    public void setExpireType(String expireType) {
        this.expireType = expireType;
    }

    public String getIsInGroup() {
        return isInGroup;
    }

    public void setIsInGroup(String isInGroup) {
        this.isInGroup = isInGroup;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(organizationId);
        dest.writeString(messageId);
        dest.writeString(imgUrl);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeLong(time);
        dest.writeString(unReadNum);
        // Written as 1 or 0 so that the byte test in the Parcel constructor restores the flag.
        dest.writeByte((byte) (top ? 1 : 0));
        dest.writeByte((byte) (noDisturb ? 1 : 0));
        dest.writeString(isInsideGroup);
        dest.writeString(isSecretGroup);
        dest.writeString(expireType);
        dest.writeString(isInGroup);
    }

    /**
     * Pinned beats unpinned whatever the times: lhs pinned at time 100 against rhs unpinned at 900
     * gives -1, so lhs sorts first. When both share the same pinned state, times 100 and 900 give
     * timeDiff 800, which is positive, so ret is 1 and the newer rhs sorts first. Equal times give
     * 0.
     */
    @Override
    public int compare(MessageBean lhs, MessageBean rhs) {
        int ret = 0;
        if (lhs.isTop() && !rhs.isTop()) {
            ret = -1;
        } else if (!lhs.isTop() && rhs.isTop()) {
            ret = 1;
        } else {
            // Only the sign of the difference is used, reduced to -1, 0 or 1.
            long timeDiff = (rhs.getTime() - lhs.getTime());
            if (timeDiff < 0) {
                ret = -1;
            } else if (timeDiff == 0) {
                ret = 0;
            } else {
                ret = 1;
            }

        }
        return ret;
    }


}
