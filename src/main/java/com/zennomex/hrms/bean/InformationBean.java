/*
 * Carries one message group as shown in a list: group name, title, type, codes, unread count,
 * creation time, icon URL and its detail messages. It can be passed between Android components as
 * a Parcelable. It also serves as a Comparator that orders groups by descending comparison of
 * their creation-date strings.
 */
package com.zennomex.hrms.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;

public class InformationBean implements Parcelable ,Comparator<InformationBean> {

	private String organizationId;//组织Id
	/**消息分组名称*/
	private String messageGroupName;
	/**消息标题*/
	private String pushListTitle;
	/**消息类型*/
	private String messageType;
	/**消息类型编码 */
	private String messageGroupCode;
	/**
	 * Unread messages in the group, filled from the integer unreadCount field by the manual JSON
	 * parsers.
	 */
	private int unreadCount;
	/**消息推送时间 */
	private String creationDate;
	/**消息模板编码 */
	private String templateTypeCode;
	private String messageGroupIconUrl;
	/**消息明细*/
	private ArrayList<InformationDetailBean> messages;
	
	
	public InformationBean() {
		super();
	}


	/**
	 * Reads fields in exactly the order writeToParcel writes them, so the two must change together
	 * or every later field lands in the wrong slot. The detail list is rebuilt through
	 * InformationDetailBean.CREATOR.
	 */
	protected InformationBean(Parcel in) {
		organizationId = in.readString();
		messageGroupName = in.readString();
		pushListTitle = in.readString();
		messageType = in.readString();
		messageGroupCode = in.readString();
		unreadCount = in.readInt();
		creationDate = in.readString();
		templateTypeCode = in.readString();
		messageGroupIconUrl = in.readString();
		messages = in.createTypedArrayList(InformationDetailBean.CREATOR);
	}

	public static final Creator<InformationBean> CREATOR = new Creator<InformationBean>() {
		@Override
		public InformationBean createFromParcel(Parcel in) {
			return new InformationBean(in);
		}

		@Override
		public InformationBean[] newArray(int size) {
			return new InformationBean[size];
		}
	};

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public String getMessageGroupIconUrl() {
		return messageGroupIconUrl;
	}

	public void setMessageGroupIconUrl(String messageGroupIconUrl) {
		this.messageGroupIconUrl = messageGroupIconUrl;
	}


	public String getMessageGroupName() {
		return messageGroupName;
	}

	public void setMessageGroupName(String messageGroupName) {
		this.messageGroupName = messageGroupName;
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

	public String getMessageGroupCode() {
		return messageGroupCode;
	}

	public void setMessageGroupCode(String messageGroupCode) {
		this.messageGroupCode = messageGroupCode;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public String getTemplateTypeCode() {
		return templateTypeCode;
	}

	public void setTemplateTypeCode(String templateTypeCode) {
		this.templateTypeCode = templateTypeCode;
	}


	public ArrayList<InformationDetailBean> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<InformationDetailBean> messages) {
		this.messages = messages;
	}


	@Override
	public int compare(InformationBean lhs, InformationBean rhs) {
		return rhs.getCreationDate().compareTo(lhs.getCreationDate());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(organizationId);
		dest.writeString(messageGroupName);
		dest.writeString(pushListTitle);
		dest.writeString(messageType);
		dest.writeString(messageGroupCode);
		dest.writeInt(unreadCount);
		dest.writeString(creationDate);
		dest.writeString(templateTypeCode);
		dest.writeString(messageGroupIconUrl);
		// Written last as a typed list to match createTypedArrayList in the parcel constructor; a
		// null list is written and read back as null.
		dest.writeTypedList(messages);
	}
}
