/*
 * Carries a group notice and, for the releaseInform operation, parses title, content, image and id
 * from the data and extra JSON into a ReleaseInformDataExtra. The title gets a bracketed prefix
 * and also becomes the summary. getReleaseInformDataExtra stays null until parseDataExtra has
 * handled a releaseInform message and both JSON strings have parsed.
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
 * Stored locally and counted toward unread, under the type name HMAP:GrpNtf.
 */
@MessageTag(value = "HMAP:GrpNtf",flag = MessageTag.ISPERSISTED|MessageTag.ISCOUNTED)
public class GrpNtfMessage extends BaseMessageContent {
    private final String TAG = "GrpNtfMessage";

    private static final String OPERATION_RELEASE_INFORM = "releaseInform";

    private ReleaseInformDataExtra releaseInformDataExtra;

    public GrpNtfMessage(byte[] data) {
        super(data);
    }

    /**
     * read parcel
     *
     * @param in in
     */
    public GrpNtfMessage(android.os.Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the base class state is written; the parsed extra is not written here.
        super.writeToParcel(dest, flags);
    }

    @Override
    protected void parseDataExtra() {
        if (OPERATION_RELEASE_INFORM.equals(getOperation())) {
            parseReleaseInform();
        }
    }

    private void parseReleaseInform() {
        try {
            JSONObject jsonObject = new JSONObject(getData());
            // If R.string.ntf resolves to "N" and informTitle is "Holiday", this yields
            // "【N】Holiday"; a missing informTitle leaves just "【N】".
            String informTitle = "【"+Utils.getString(R.string.ntf)+"】" + jsonObject.optString("informTitle");
            // optString returns "" rather than null for absent keys, so every field is non-null
            // once both strings parse.
            String informContent = jsonObject.optString("informContent");
            String imageUri = jsonObject.optString("imageUri");

            JSONObject jsonObjectExtra = new JSONObject(getExtra());
            String informId = jsonObjectExtra.optString("informId");

            // Assigned only after both objects parse; a JSONException from either leaves the extra
            // and summary as they were.
            releaseInformDataExtra = new ReleaseInformDataExtra(informTitle, informContent, imageUri, informId);

            contentSummary = informTitle;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ReleaseInformDataExtra getReleaseInformDataExtra() {
        return releaseInformDataExtra;
    }

    @Override
    public String getContentSummary() {
        return contentSummary != null ? contentSummary : "";
    }


    /**
     * Android recreates GrpNtfMessage from a Parcel through this field, via the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<GrpNtfMessage> CREATOR = new Parcelable.Creator<GrpNtfMessage>() {
        @Override
        public GrpNtfMessage createFromParcel(Parcel source) {
            return new GrpNtfMessage(source);
        }

        @Override
        public GrpNtfMessage[] newArray(int size) {
            return new GrpNtfMessage[size];
        }
    };


    /**
     * A non-static inner class, so each instance keeps a reference to its enclosing message. The
     * title it holds already carries the bracketed prefix.
     */
    public final class ReleaseInformDataExtra {
        public String informTitle; //公告标题
        public String informContent;//公告内容
        public String imageUri;
        public String informId;

        public ReleaseInformDataExtra() {
        }

        public ReleaseInformDataExtra(String informTitle, String informContent, String imageUri, String informId) {
            this.informTitle = informTitle;
            this.informContent = informContent;
            this.imageUri = imageUri;
            this.informId = informId;
        }
    }
}
