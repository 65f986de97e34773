package com.zennomex.hrms.im.mymessage;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text message of a secret room. The content is the text already encrypted with the room
 * password (MyConversationFragment does that before sending), so the message travels and is
 * stored only in encrypted form; MyCipherTextMessageItemProvider decrypts it for display.
 * The body is JSON: content, extra and, when members are mentioned, mentionedInfo
 * {type, userIdList}.
 */
@MessageTag(value = "HMAP:CipherTxt", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CipherTextMessage extends MessageContent {
    private String content;
    private String extra;

    private CipherTextMessage() {
    }

    public static CipherTextMessage obtain(String text) {
        CipherTextMessage message = new CipherTextMessage();
        message.content = text;
        return message;
    }

    public CipherTextMessage(byte[] data) {
        JSONObject jsonObj = parseJson(data);
        content = jsonObj.optString("content");
        extra = jsonObj.optString("extra", null);
        readMentionedInfo(jsonObj);
    }

    public CipherTextMessage(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        setMentionedInfo((MentionedInfo) in.readParcelable(MentionedInfo.class.getClassLoader()));
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("content", content);
            jsonObj.putOpt("extra", extra);
            putMentionedInfo(jsonObj);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return toBytes(jsonObj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match CipherTextMessage(Parcel): content, extra, mentioned info.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, extra);
        dest.writeParcelable(getMentionedInfo(), flags);
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public static final Parcelable.Creator<CipherTextMessage> CREATOR = new Parcelable.Creator<CipherTextMessage>() {
        @Override
        public CipherTextMessage createFromParcel(Parcel source) {
            return new CipherTextMessage(source);
        }

        @Override
        public CipherTextMessage[] newArray(int size) {
            return new CipherTextMessage[size];
        }
    };
}
