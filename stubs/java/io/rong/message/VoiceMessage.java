/*
 * Keeps a recording's Uri and length across JSON bytes and a Parcel.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Stand-in for the RongCloud IM SDK's voice message: a recording and its length in seconds.
 */
@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class VoiceMessage extends MessageContent {
    private Uri uri;
    private int duration;

    public VoiceMessage(byte[] data) {
        JSONObject json = parseJson(data);
        String s = json.optString("uri", null);
        uri = s == null ? null : Uri.parse(s);
        duration = json.optInt("duration");
    }

    public VoiceMessage(Parcel in) {
        String s = ParcelUtils.readFromParcel(in);
        uri = s == null ? null : Uri.parse(s);
        duration = in.readInt();
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public byte[] encode() {
        // The SDK encodes the recording as Base64 under "content"; this writes only the Uri under
        // "uri".
        return encodeJson("uri", uri == null ? null : uri.toString(), "duration", duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, uri == null ? null : uri.toString());
        dest.writeInt(duration);
    }

    public static final Creator<VoiceMessage> CREATOR = new Creator<VoiceMessage>() {
        @Override
        public VoiceMessage createFromParcel(Parcel source) {
            return new VoiceMessage(source);
        }

        @Override
        public VoiceMessage[] newArray(int size) {
            return new VoiceMessage[size];
        }
    };
}
