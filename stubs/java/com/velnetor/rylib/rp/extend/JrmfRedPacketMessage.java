/*
 * Holds a red-packet message's four text fields. The byte[] constructor reads them from JSON under
 * the keys that encode() writes, and the Parcel constructor must read them in the same order as
 * writeToParcel writes them.
 */
package com.velnetor.rylib.rp.extend;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Stand-in for the red-packet SDK's red-packet message: the packet's id, the sender's name, its
 * greeting and the summary text shown in lists.
 */
@MessageTag(value = "JRMF:RedPacketMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class JrmfRedPacketMessage extends MessageContent {
    private String content;
    private String briberyId;
    private String briberyName;
    private String briberyMessage;

    public JrmfRedPacketMessage(byte[] data) {
        JSONObject json = parseJson(data);
        content = json.optString("content", null);
        briberyId = json.optString("Bribery_ID", null);
        briberyName = json.optString("Bribery_Name", null);
        briberyMessage = json.optString("Bribery_Message", null);
    }

    public JrmfRedPacketMessage(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        briberyId = ParcelUtils.readFromParcel(in);
        briberyName = ParcelUtils.readFromParcel(in);
        briberyMessage = ParcelUtils.readFromParcel(in);
    }

    public String getContent() {
        return content;
    }

    public String getBribery_ID() {
        return briberyId;
    }

    public String getBribery_Name() {
        return briberyName;
    }

    public String getBribery_Message() {
        return briberyMessage;
    }

    @Override
    public byte[] encode() {
        return encodeJson("content", content, "Bribery_ID", briberyId, "Bribery_Name", briberyName,
                "Bribery_Message", briberyMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, briberyId);
        ParcelUtils.writeToParcel(dest, briberyName);
        ParcelUtils.writeToParcel(dest, briberyMessage);
    }

    public static final Creator<JrmfRedPacketMessage> CREATOR = new Creator<JrmfRedPacketMessage>() {
        @Override
        public JrmfRedPacketMessage createFromParcel(Parcel source) {
            return new JrmfRedPacketMessage(source);
        }

        @Override
        public JrmfRedPacketMessage[] newArray(int size) {
            return new JrmfRedPacketMessage[size];
        }
    };
}
