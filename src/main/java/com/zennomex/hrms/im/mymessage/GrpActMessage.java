/*
 * Models a RongCloud message of type "HMAP:GrpAct", counted as unread and stored, announcing a
 * newly released group activity. When the operation is "releaseActivity", parsing reads title,
 * description and imageUri from data and activityId from extra into a ReleaseActExtraData. The
 * title gets the localized activity label in 【】 brackets, and that prefixed title also becomes the
 * summary. If the operation differs or either JSON fails, getReleaseActExtraData returns null and
 * getContentSummary returns "".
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
 * 群组活动发布
 */
@MessageTag(value = "HMAP:GrpAct", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class GrpActMessage extends BaseMessageContent{
    private final String TAG = GrpActMessage.class.getSimpleName();

    /**
     * Must match the payload's operation exactly; the comparison is case-sensitive.
     */
    public final static String OPERATION_RELEASE_ACT = "releaseActivity";
    private ReleaseActExtraData releaseActExtraData;

    public GrpActMessage(Parcel in) {
        super(in);
    }

    public GrpActMessage(byte[] data) {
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

    @Override
    protected void parseDataExtra() {
        if(OPERATION_RELEASE_ACT.equals(getOperation())){
            parseReleaseActDataExtra();
        }
    }

    private void parseReleaseActDataExtra(){
        try {
            JSONObject dataObject = new JSONObject(super.getData());
            // For example, label "L" and a raw title "T" give "【L】T"; a missing title still yields
            // "【L】".
            String activityTitle = "【"+ Utils.getString(R.string.act)+"】"+dataObject.optString("activityTitle");
            String activityDescription = dataObject.optString("activityDescription");
            String imageUri = dataObject.optString("imageUri");

            // Invalid extra JSON jumps to the catch before releaseActExtraData is assigned,
            // leaving it null.
            JSONObject extraObject = new JSONObject(super.getExtra());
            String activityId = extraObject.optString("activityId");

            releaseActExtraData = new ReleaseActExtraData(activityTitle, activityDescription, imageUri, activityId);
            // The summary is the prefixed title, not the message text.
            contentSummary = activityTitle;
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public ReleaseActExtraData getReleaseActExtraData() {
        return releaseActExtraData;
    }

    @Override
    public String getContentSummary() {
        // Never returns null: with no parsed summary it gives "".
        return contentSummary!=null?contentSummary:"";
    }

    public static final Parcelable.Creator<GrpActMessage> CREATOR = new Parcelable.Creator<GrpActMessage>() {

        @Override
        public GrpActMessage createFromParcel(Parcel source) {
            return new GrpActMessage(source);
        }

        @Override
        public GrpActMessage[] newArray(int size) {
            return new GrpActMessage[size];
        }
    };

    /**
     * A non-static inner class, so each instance keeps a reference to its enclosing message.
     */
    public final class ReleaseActExtraData{
        public String activityTitle;
        public String activityDescription;
        public String imageUri;
        public String activityId;

        public ReleaseActExtraData() {
        }

        public ReleaseActExtraData(String activityTitle, String activityDescription, String imageUri, String activityId) {
            this.activityTitle = activityTitle;
            this.activityDescription = activityDescription;
            this.imageUri = imageUri;
            this.activityId = activityId;
        }
    }
}
