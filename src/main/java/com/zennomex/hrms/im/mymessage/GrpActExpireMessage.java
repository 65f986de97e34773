/*
 * Models a RongCloud message of type "HMAP:GrpActExpire" that is counted as unread and stored. It
 * announces that a group activity has expired. When the operation is "activityExpire", parsing
 * reads title, description and expiry date from data and activityId from extra into an
 * ExpireActExtraData, and the summary becomes the message text. For any other operation, or when
 * either JSON fails to parse, getExpireActExtraData returns null and getContentSummary returns an
 * empty string.
 */
package com.zennomex.hrms.im.mymessage;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组活动过期通知
 */
@MessageTag(value = "HMAP:GrpActExpire", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class GrpActExpireMessage extends BaseMessageContent{
    private static final String TAG = GrpActExpireMessage.class.getSimpleName();
    /**
     * Parsing runs only for this exact, case-sensitive operation value.
     */
    public final static String OPERATION_ACTIVITY_EXPIRE = "activityExpire";

    /**
     * Assigned during superclass construction; having no initializer keeps that value once the
     * subclass constructor runs.
     */
    private ExpireActExtraData expireActExtraData;
    public GrpActExpireMessage(byte[] data) {
        super(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the five base strings are written; expireActExtraData is rebuilt when the Parcel
        // constructor calls parseDataExtra.
        super.writeToParcel(dest, flags);
    }

    public GrpActExpireMessage(Parcel in) {
        super(in);
    }

    @Override
    protected void parseDataExtra() {
        // Calling equals on the constant keeps a null operation from throwing.
        if(OPERATION_ACTIVITY_EXPIRE.equals(getOperation())){
            parseActivityExpireDataExtra();
        }
    }
    private void parseActivityExpireDataExtra(){
        try {
            // A missing data key leaves an empty string here, which new JSONObject rejects; the
            // catch then leaves expireActExtraData null.
            JSONObject dataObject = new JSONObject(super.getData());
            String activityTitle = dataObject.optString("activityTitle");
            String activityDescription = dataObject.optString("activityDescription");
            String expireDate = dataObject.optString("expireDate");

            // extra is parsed before anything is assigned, so invalid extra JSON also leaves
            // expireActExtraData null even when data was valid.
            JSONObject extraObject = new JSONObject(super.getExtra());
            String activityId = extraObject.optString("activityId");

            expireActExtraData = new ExpireActExtraData(activityTitle, activityDescription, expireDate, activityId);
            // contentSummary is set only on a successful parse.
            contentSummary = getMessage();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getContentSummary() {
        // Never returns null: with no parsed summary it gives "".
        return contentSummary!=null?contentSummary:"";
    }

    public ExpireActExtraData getExpireActExtraData() {
        return expireActExtraData;
    }

    public static final Parcelable.Creator<GrpActExpireMessage> CREATOR = new Parcelable.Creator<GrpActExpireMessage>() {

        @Override
        public GrpActExpireMessage createFromParcel(Parcel source) {
            return new GrpActExpireMessage(source);
        }

        @Override
        public GrpActExpireMessage[] newArray(int size) {
            return new GrpActExpireMessage[size];
        }
    };

    /**
     * A non-static inner class, so each instance keeps a reference to its enclosing message.
     */
    public final class ExpireActExtraData{
        public String activityTitle;
        public String activityDescription;
        public String expireDate;
        public String activityId;

        public ExpireActExtraData() {
        }

        public ExpireActExtraData(String activityTitle, String activityDescription, String expireDate, String activityId) {
            this.activityTitle = activityTitle;
            this.activityDescription = activityDescription;
            this.expireDate = expireDate;
            this.activityId = activityId;
        }
    }
}
