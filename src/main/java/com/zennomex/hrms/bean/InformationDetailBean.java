/*
 * Carries one message inside a group: title, redirect URL, line id, type, read and online flags as
 * strings, content, creation time and the push data for its click action. It is a Parcelable for
 * passing between Android components. It is also a Comparator that orders messages by ascending
 * creation-date text, the reverse of InformationBean's group order.
 */
package com.zennomex.hrms.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class InformationDetailBean implements Comparator<InformationDetailBean>,Parcelable {
	
	/**消息详情标题*/
	private String pushListTitle;
	/**消息路由URL*/
	private String redirectUrl;
	/** 消息详情唯一标识*/
	private String messageLineId;
	/**消息类型编码 */
	private String messageType;
	/**消息阅读状态 */
	private String isRead;
	/**客户端是否在线 */
	private String isOnline;
	/**推送内容 */
	private String pushListContent;
	/**消息推送时间 */
	private String creationDate;
	/**点击事件 */
	private PushBean extrasParams;
	/**
	 * Second reference to the push data. setExtrasParams writes the same object into both fields,
	 * and each field is parceled on its own.
	 */
	private PushBean pushBean;


	
	
	public InformationDetailBean() {
		super();
	}

	/**
	 * Reads in the same order writeToParcel writes. The two PushBean fields are read as separate
	 * parcelables, so after a round trip they are distinct objects even when they were one before.
	 */
	protected InformationDetailBean(Parcel in) {
		pushListTitle = in.readString();
		redirectUrl = in.readString();
		messageLineId = in.readString();
		messageType = in.readString();
		isRead = in.readString();
		isOnline = in.readString();
		pushListContent = in.readString();
		creationDate = in.readString();
		extrasParams = in.readParcelable(PushBean.class.getClassLoader());
		pushBean = in.readParcelable(PushBean.class.getClassLoader());
	}

	public static final Creator<InformationDetailBean> CREATOR = new Creator<InformationDetailBean>() {
		@Override
		public InformationDetailBean createFromParcel(Parcel in) {
			return new InformationDetailBean(in);
		}

		@Override
		public InformationDetailBean[] newArray(int size) {
			return new InformationDetailBean[size];
		}
	};

	public String getPushListTitle() {
		return pushListTitle;
	}

	public void setPushListTitle(String pushListTitle) {
		this.pushListTitle = pushListTitle;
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

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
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

	public PushBean getPushBean() {
		return pushBean;
	}

	public void setPushBean(PushBean pushBean) {
		this.pushBean = pushBean;
	}

	public PushBean getExtrasParams() {
		return extrasParams;
	}


	/**
	 * Also overwrites pushBean, so a setPushBean call made before this one is replaced, while one
	 * made after it makes the two fields differ.
	 */
	public void setExtrasParams(PushBean extrasParams) {
		this.extrasParams = extrasParams;
		this.pushBean = extrasParams;
	}

	@Override
	public int compare(InformationDetailBean lhs, InformationDetailBean rhs) {
		return lhs.getCreationDate().compareTo(rhs.creationDate);

	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pushListTitle);
		dest.writeString(redirectUrl);
		dest.writeString(messageLineId);
		dest.writeString(messageType);
		dest.writeString(isRead);
		dest.writeString(isOnline);
		dest.writeString(pushListContent);
		dest.writeString(creationDate);
		// flags are passed through unchanged to each nested PushBean.
		dest.writeParcelable(extrasParams, flags);
		dest.writeParcelable(pushBean, flags);
	}

	@Override
	public String toString() {
		return "InformationDetailBean{" +
				"pushListTitle='" + pushListTitle + '\'' +
				", redirectUrl='" + redirectUrl + '\'' +
				", messageLineId='" + messageLineId + '\'' +
				", messageType='" + messageType + '\'' +
				", isRead='" + isRead + '\'' +
				", isOnline='" + isOnline + '\'' +
				", pushListContent='" + pushListContent + '\'' +
				", creationDate='" + creationDate + '\'' +
				", extrasParams=" + extrasParams +
				", pushBean=" + pushBean +
				'}';
	}
}
