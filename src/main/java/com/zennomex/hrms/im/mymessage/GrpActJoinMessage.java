/*
 * Models a RongCloud message of type "HMAP:GrpJoinAct", counted as unread and stored, announcing
 * that someone joined a group activity. It carries only the five base strings through decode and
 * Parcel. parseDataExtra does nothing, so nothing in this class fills a JoinActDataExtra, and
 * getContentSummary returns null.
 */
package com.zennomex.hrms.im.mymessage;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * 群组活动加入
 */
@MessageTag(value = "HMAP:GrpJoinAct", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class GrpActJoinMessage extends BaseMessageContent{
    private static final String TAG = GrpActJoinMessage.class.getSimpleName();

    public GrpActJoinMessage(byte[] data) {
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

    public GrpActJoinMessage(Parcel in) {
        super(in);
    }

    /**
     * Nothing is parsed, so contentSummary stays null.
     */
    @Override
    protected void parseDataExtra() {
    }


    /**
     * Returns null rather than an empty string, which differs from the expire and release
     * messages.
     */
    @Override
    public String getContentSummary() {
        return null;
    }

    public static final Parcelable.Creator<GrpActJoinMessage> CREATOR = new Parcelable.Creator<GrpActJoinMessage>() {

        @Override
        public GrpActJoinMessage createFromParcel(Parcel source) {
            return new GrpActJoinMessage(source);
        }

        @Override
        public GrpActJoinMessage[] newArray(int size) {
            return new GrpActJoinMessage[size];
        }
    };

    /**
     * No code in this class creates an instance of it.
     */
    public final class JoinActDataExtra{
        public String activityTitle;
        public String activityDescription;
        public String imageUri;
        public String activityId;

        public JoinActDataExtra() {

        }

        public JoinActDataExtra(String activityTitle, String activityDescription, String imageUri, String activityId) {
            this.activityTitle = activityTitle;
            this.activityDescription = activityDescription;
            this.imageUri = imageUri;
            this.activityId = activityId;
        }
    }
}
