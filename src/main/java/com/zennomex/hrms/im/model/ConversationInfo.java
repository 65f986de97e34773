/*
 * Holds one row of the IM conversation and contact lists as plain fields and moves it between
 * Android components as a Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them. CREATOR is the hook Android uses to call that constructor, so the two
 * sides must stay in step whenever a field is added, removed or reordered. Several yes/no-looking
 * values (isInsideGroup, isSecretGroup, expireType) are kept as Strings and pass through
 * unchanged, null included.
 */
package com.zennomex.hrms.im.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConversationInfo implements Parcelable {
    /**
     * Ten distinct int codes, 1 through 10, that mix conversation kinds with list row kinds such
     * as titles and load rows. setType and setMoreType accept any int, so nothing here checks that
     * a value is one of these.
     */
    public static final int PRIVATE = 1;//单聊
    public static final int DISCUSSION = 2;//讨论组
    public static final int CONVERSATION_PRIVATE = 3;//会话单聊
    public static final int CONVERSATION_DISCUSSION = 4;//会话讨论组
    public static final int TITLE = 5;
    public static final int ITEM = 6;
    public static final int SEARCH_MORE = 7;
    public static final int TYPE_LOAD = 8;
    public static final int GROUP = 9;//群聊
    public static final int CONVERSATION_GROUP = 10;//会话群聊

    private int type;
    private String targetId;
    private String targetUrl;
    private String targetName;
    private String describe;
    private int moreType;
    /**
     * time is a display String and sentTime is a long; they are set separately, and nothing here
     * derives one from the other.
     */
    private String time;
    private long sentTime;
    private String deptInfo;
    private String isInsideGroup;

    private String isSecretGroup;
    private String expireType;

    public ConversationInfo() {
    }

    /**
     * Must read values in the same order and with the same types as writeToParcel: an int, four
     * Strings, an int, a String, a long, then four Strings. One step out of line shifts every
     * later field and can misread the long.
     */
    protected ConversationInfo(Parcel in) {
        type = in.readInt();
        targetId = in.readString();
        targetUrl = in.readString();
        targetName = in.readString();
        describe = in.readString();
        moreType = in.readInt();
        time = in.readString();
        sentTime = in.readLong();
        deptInfo = in.readString();
        isInsideGroup = in.readString();
        isSecretGroup = in.readString();
        expireType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(targetId);
        dest.writeString(targetUrl);
        dest.writeString(targetName);
        dest.writeString(describe);
        dest.writeInt(moreType);
        dest.writeString(time);
        dest.writeLong(sentTime);
        dest.writeString(deptInfo);
        dest.writeString(isInsideGroup);
        dest.writeString(isSecretGroup);
        dest.writeString(expireType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel when unmarshalling; newArray only allocates an array of nulls
     * of the given size.
     */
    public static final Creator<ConversationInfo> CREATOR = new Creator<ConversationInfo>() {
        @Override
        public ConversationInfo createFromParcel(Parcel in) {
            return new ConversationInfo(in);
        }

        @Override
        public ConversationInfo[] newArray(int size) {
            return new ConversationInfo[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getMoreType() {
        return moreType;
    }

    public void setMoreType(int moreType) {
        this.moreType = moreType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public String getDeptInfo() {
        return deptInfo;
    }

    public void setDeptInfo(String deptInfo) {
        this.deptInfo = deptInfo;
    }

    public String getIsInsideGroup() {
        return isInsideGroup;
    }

    public void setIsInsideGroup(String isInsideGroup) {
        this.isInsideGroup = isInsideGroup;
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
}
