package io.rong.imlib.model;

import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RongCloud IM SDK's message content base. A content class is Parcelable, names
 * its object name with @MessageTag, encodes itself to bytes (JSON here) and is rebuilt from them
 * through a constructor taking byte[]. It may carry who it mentions.
 */
public abstract class MessageContent implements Parcelable {
    private MentionedInfo mentionedInfo;

    public abstract byte[] encode();

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }

    /** Parses the UTF-8 JSON body of an encoded content; a body that is not JSON gives an empty object. */
    protected static JSONObject parseJson(byte[] data) {
        try {
            return new JSONObject(new String(data, "UTF-8"));
        } catch (JSONException | UnsupportedEncodingException | NullPointerException e) {
            return new JSONObject();
        }
    }

    /** Encodes name, value, name, value… as a UTF-8 JSON object; a null value is left out. */
    protected static byte[] encodeJson(Object... namesAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                json.putOpt((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return toBytes(json);
    }

    protected static byte[] toBytes(JSONObject json) {
        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void putMentionedInfo(JSONObject json) throws JSONException {
        if (mentionedInfo == null) {
            return;
        }
        JSONObject mention = new JSONObject();
        mention.put("type", mentionedInfo.getType().name());
        if (mentionedInfo.getMentionedUserIdList() != null) {
            mention.put("userIdList", new JSONArray(mentionedInfo.getMentionedUserIdList()));
        }
        mention.putOpt("mentionedContent", mentionedInfo.getMentionedContent());
        json.put("mentionedInfo", mention);
    }

    protected void readMentionedInfo(JSONObject json) {
        JSONObject mention = json.optJSONObject("mentionedInfo");
        if (mention == null) {
            return;
        }
        List<String> ids = null;
        JSONArray array = mention.optJSONArray("userIdList");
        if (array != null) {
            ids = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.optString(i));
            }
        }
        MentionedInfo.MentionedType type;
        try {
            type = MentionedInfo.MentionedType.valueOf(mention.optString("type"));
        } catch (IllegalArgumentException e) {
            type = MentionedInfo.MentionedType.NONE;
        }
        mentionedInfo = new MentionedInfo(type, ids, mention.optString("mentionedContent", null));
    }
}
