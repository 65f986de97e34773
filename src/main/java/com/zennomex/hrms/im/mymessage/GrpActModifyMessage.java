/*
 * Models a RongCloud message of type "HMAP:GrpModifyAct", counted as unread and stored, announcing
 * that a group activity changed. For the operation "ModifyActivity", parsing reads the same four
 * fields as the release message into a ModifyActExtraData. The title gets the 【】-bracketed
 * localized activity label, and that prefixed title is also the summary. Unlike its siblings,
 * getContentSummary passes contentSummary through unchanged, so it returns null when nothing was
 * parsed.
 */
package com.zennomex.hrms.im.mymessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.Utils;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组活动修改通知
 */
@MessageTag(value = "HMAP:GrpModifyAct", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class GrpActModifyMessage extends BaseMessageContent{
    private static final String TAG = GrpActModifyMessage.class.getSimpleName();

    /**
     * Starts with a capital M, and equals is case-sensitive, so "modifyActivity" would not trigger
     * parsing.
     */
    public final static String OPERATION_MODIFY_ACT = "ModifyActivity";

    private ModifyActExtraData modifyActExtraData;
    public GrpActModifyMessage(byte[] data) {
        super(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public GrpActModifyMessage(Parcel in) {
        super(in);
    }

    @Override
    protected void parseDataExtra() {
        // Any other operation leaves both modifyActExtraData and contentSummary null.
        if(OPERATION_MODIFY_ACT.equals(getOperation())){
            parseModifyActDataExtra();
        }
    }
    private void parseModifyActDataExtra(){
        try {
            JSONObject dataObject = new JSONObject(super.getData());
            // For example, label "L" and title "T" give "【L】T".
            String activityTitle = "【"+ Utils.getString(R.string.act)+"】"+ dataObject.optString("activityTitle");
            String activityDescription = dataObject.optString("activityDescription");
            String imageUri = dataObject.optString("imageUri");

            // Failing here skips both assignments below, leaving the extra data and summary null.
            JSONObject extraObject = new JSONObject(super.getExtra());
            String activityId = extraObject.optString("activityId");

            modifyActExtraData = new ModifyActExtraData(activityTitle, activityDescription, imageUri, activityId);
            contentSummary = activityTitle;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ModifyActExtraData getModifyActExtraData() {
        return modifyActExtraData;
    }

    @Override
    public String getContentSummary() {
        // Can return null, since there is no fallback to "" here.
        return contentSummary;
    }

    public static final Parcelable.Creator<GrpActModifyMessage> CREATOR = new Parcelable.Creator<GrpActModifyMessage>() {

        @Override
        public GrpActModifyMessage createFromParcel(Parcel source) {
            return new GrpActModifyMessage(source);
        }

        @Override
        public GrpActModifyMessage[] newArray(int size) {
            return new GrpActModifyMessage[size];
        }
    };

    /**
     * A non-static inner class, so each instance keeps a reference to its enclosing message.
     */
    public final class ModifyActExtraData{
        public String activityTitle;
        public String activityDescription;
        public String imageUri;
        public String activityId;

        public ModifyActExtraData() {
        }

        public ModifyActExtraData(String activityTitle, String activityDescription, String imageUri, String activityId) {
            this.activityTitle = activityTitle;
            this.activityDescription = activityDescription;
            this.imageUri = imageUri;
            this.activityId = activityId;
        }
    }
}
