/*
 * Holds the four text fields of a notice that a red packet was opened. The byte[] constructor
 * reads them from JSON under the keys that encode() writes, and the Parcel constructor must read
 * them in writeToParcel's order.
 */
package com.velnetor.rylib.rp.extend;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Stand-in for the red-packet SDK's "red packet opened" notice: who sent the packet and who
 * opened it (names and user ids).
 */
@MessageTag(value = "JRMF:RedPacketOpenedMsg", flag = MessageTag.ISPERSISTED)
public class JrmfRedPacketOpenedMessage extends MessageContent {
    private String sendNickName;
    private String sendPacketId;
    private String openNickName;
    private String openPacketId;

    public JrmfRedPacketOpenedMessage(byte[] data) {
        JSONObject json = parseJson(data);
        sendNickName = json.optString("sendNickName", null);
        sendPacketId = json.optString("sendPacketId", null);
        openNickName = json.optString("openNickName", null);
        openPacketId = json.optString("openPacketId", null);
    }

    public JrmfRedPacketOpenedMessage(Parcel in) {
        sendNickName = ParcelUtils.readFromParcel(in);
        sendPacketId = ParcelUtils.readFromParcel(in);
        openNickName = ParcelUtils.readFromParcel(in);
        openPacketId = ParcelUtils.readFromParcel(in);
    }

    public String getSendNickName() {
        return sendNickName;
    }

    /** The user id of the packet's sender. */
    public String getSendPacketId() {
        return sendPacketId;
    }

    public String getOpenNickName() {
        return openNickName;
    }

    /** The user id of who opened the packet. */
    public String getOpenPacketId() {
        return openPacketId;
    }

    @Override
    public byte[] encode() {
        return encodeJson("sendNickName", sendNickName, "sendPacketId", sendPacketId, "openNickName", openNickName,
                "openPacketId", openPacketId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, sendNickName);
        ParcelUtils.writeToParcel(dest, sendPacketId);
        ParcelUtils.writeToParcel(dest, openNickName);
        ParcelUtils.writeToParcel(dest, openPacketId);
    }

    public static final Creator<JrmfRedPacketOpenedMessage> CREATOR = new Creator<JrmfRedPacketOpenedMessage>() {
        @Override
        public JrmfRedPacketOpenedMessage createFromParcel(Parcel source) {
            return new JrmfRedPacketOpenedMessage(source);
        }

        @Override
        public JrmfRedPacketOpenedMessage[] newArray(int size) {
            return new JrmfRedPacketOpenedMessage[size];
        }
    };
}
