/*
 * Carries one push message's nine string fields between Android components as a Parcelable. It is
 * filled through setters, written field by field in writeToParcel, and rebuilt by CREATOR through
 * the Parcel constructor. A Parcel stores no field names, so the two constructor and writeToParcel
 * lists must keep the same order.
 */
package com.zennomex.hrms.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * 推送消息接点对象
 */
public class PushBean implements Parcelable {
    /**
     * When built by PushBeanBiz, this holds the value of the JSON key batchNumber, not a key named
     * messageLineId.
     */
    private String messageLineId;
    private String menuId;
    private String menuLocalPath;
    private String menuType;
    private String menuResource;
    private String extras;
    private String redirectUrl;
    private String menuName;
    private String isCoverNavBar;

    /**
     * No-argument constructor for building an instance field by field through the setters.
     */
    public PushBean() {
    }

    public String getMessageLineId() {
        return messageLineId;
    }

    public void setMessageLineId(String messageLineId) {
        this.messageLineId = messageLineId;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuLocalPath() {
        return menuLocalPath;
    }

    public void setMenuLocalPath(String menuLocalPath) {
        this.menuLocalPath = menuLocalPath;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public String getMenuResource() {
        return menuResource;
    }

    public void setMenuResource(String menuResource) {
        this.menuResource = menuResource;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getIsCoverNavBar() {
        return isCoverNavBar;
    }

    public void setIsCoverNavBar(String isCoverNavBar) {
        this.isCoverNavBar = isCoverNavBar;
    }

    /**
     * Used only by CREATOR. Each readString matches the writeString at the same position in
     * writeToParcel, and a field written as null reads back as null.
     */
    protected PushBean(Parcel in) {
        messageLineId = in.readString();
        menuId = in.readString();
        menuLocalPath = in.readString();
        menuType = in.readString();
        menuResource = in.readString();
        extras = in.readString();
        redirectUrl = in.readString();
        menuName = in.readString();
        isCoverNavBar = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero, because the object holds no file descriptors or other special contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding or moving a field means changing this list and the Parcel constructor together.
        // Otherwise every later value is read into the wrong member.
        dest.writeString(messageLineId);
        dest.writeString(menuId);
        dest.writeString(menuLocalPath);
        dest.writeString(menuType);
        dest.writeString(menuResource);
        dest.writeString(extras);
        dest.writeString(redirectUrl);
        dest.writeString(menuName);
        dest.writeString(isCoverNavBar);
    }

    /**
     * Parcelable requires this public static field. The framework calls createFromParcel to unpack
     * an instance and newArray to make a typed array of the given size.
     */
    public static final Creator<PushBean> CREATOR = new Creator<PushBean>() {
        @Override
        public PushBean createFromParcel(Parcel in) {
            return new PushBean(in);
        }

        @Override
        public PushBean[] newArray(int size) {
            return new PushBean[size];
        }
    };

    @Override
    public String toString() {
        // Debug text that lists every field in quotes. A null field prints as 'null'.
        return "PushBean{" +
                "messageLineId='" + messageLineId + '\'' +
                ", menuId='" + menuId + '\'' +
                ", menuLocalPath='" + menuLocalPath + '\'' +
                ", menuType='" + menuType + '\'' +
                ", menuResource='" + menuResource + '\'' +
                ", extras='" + extras + '\'' +
                ", redirectUrl='" + redirectUrl + '\'' +
                ", menuName='" + menuName + '\'' +
                ", isCoverNavBar='" + isCoverNavBar + '\'' +
                '}';
    }
}
