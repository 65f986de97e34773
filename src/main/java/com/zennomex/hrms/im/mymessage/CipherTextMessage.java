package com.zennomex.hrms.im.mymessage;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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
    private MentionedInfo mentionedInfo;

    private CipherTextMessage() {
    }

    public static CipherTextMessage obtain(String text) {
        CipherTextMessage message = new CipherTextMessage();
        message.content = text;
        return message;
    }

    public CipherTextMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            content = jsonObj.optString("content");
            extra = jsonObj.has("extra") ? jsonObj.optString("extra") : null;
            mentionedInfo = parseMentionedInfo(jsonObj.optJSONObject("mentionedInfo"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public CipherTextMessage(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        String mentioned = ParcelUtils.readFromParcel(in);
        if (mentioned != null) {
            try {
                mentionedInfo = parseMentionedInfo(new JSONObject(mentioned));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", content);
            if (extra != null) {
                jsonObj.put("extra", extra);
            }
            JSONObject mentioned = mentionedInfoToJson();
            if (mentioned != null) {
                jsonObj.put("mentionedInfo", mentioned);
            }
            return jsonObj.toString().getBytes("UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match CipherTextMessage(Parcel): content, extra, mentioned info as JSON.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, extra);
        JSONObject mentioned = null;
        try {
            mentioned = mentionedInfoToJson();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ParcelUtils.writeToParcel(dest, mentioned == null ? null : mentioned.toString());
    }

    private JSONObject mentionedInfoToJson() throws JSONException {
        if (mentionedInfo == null || mentionedInfo.getType() == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        object.put("type", mentionedInfo.getType().name());
        List<String> userIds = mentionedInfo.getMentionedUserIdList();
        if (userIds != null) {
            object.put("userIdList", new JSONArray(userIds));
        }
        return object;
    }

    private static MentionedInfo parseMentionedInfo(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            MentionedInfo.MentionedType type = MentionedInfo.MentionedType.valueOf(object.optString("type"));
            List<String> userIds = null;
            JSONArray array = object.optJSONArray("userIdList");
            if (array != null) {
                userIds = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    userIds.add(array.optString(i));
                }
            }
            return new MentionedInfo(type, userIds, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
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

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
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
