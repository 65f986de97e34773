/*
 * Message content for a group questionnaire release, tagged "HMAP:GrpQnr" as counted and
 * persisted. Construction and parceling go through BaseMessageContent. parseDataExtra turns the
 * base's data and extra JSON strings into a ReleaseQuestionnaireDataExtra and sets the shared
 * contentSummary field, which getContentSummary then returns. Only messages whose operation is
 * releaseQuestionnaire get an extra; for any other operation, or when the JSON cannot be parsed,
 * getReleaseQuestionnaireDataExtra returns null.
 */
package com.zennomex.hrms.im.mymessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.Utils;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "HMAP:GrpQnr", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class GrpQnrMessage extends BaseMessageContent {
    private final String TAG = GrpQnrMessage.class.getSimpleName();

    //消息操作类型
    public static final String OPERATION_RELEASE_QUESTIONNAIRE = "releaseQuestionnaire";

    private ReleaseQuestionnaireDataExtra releaseQuestionnaireDataExtra;


    public GrpQnrMessage(Parcel in) {
        super(in);
    }

    public GrpQnrMessage(byte[] data) {
        super(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing beyond what BaseMessageContent writes goes into the parcel here.
        super.writeToParcel(dest, flags);
    }

    @Override
    protected void parseDataExtra() {
        // Calling equals on the constant lets a null operation simply fail the test instead of
        // throwing.
        if (OPERATION_RELEASE_QUESTIONNAIRE.equals(getOperation())) {
            parseReleaseQuestionnaire();
        }
    }

    /**
     * 发布调查类型的dataExtra消息
     */
    private void parseReleaseQuestionnaire() {
        try {
            // Title, description and id come from two separate JSON strings; if either fails to
            // parse, the JSONException skips both assignments below, leaving the extra unset and
            // contentSummary as it was.
            JSONObject dataObject = new JSONObject(getData());
            // Missing keys read as "" through optString; with a questionnaire string of "Survey"
            // and a title "Q1" the result is "【Survey】Q1".
            String questionnaireTitle = "【"+ Utils.getString(R.string.questionnaire) + "】" + dataObject.optString("questionnaireTitle");
            String questionnaireDescription = dataObject.optString("questionnaireDescription");

            JSONObject extraObject = new JSONObject(getExtra());
            String questionnaireId = extraObject.optString("questionnaireId");

            releaseQuestionnaireDataExtra = new ReleaseQuestionnaireDataExtra(questionnaireTitle, questionnaireDescription, questionnaireId);
            // The bracketed title doubles as the plain-text summary.
            contentSummary = questionnaireTitle;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    public ReleaseQuestionnaireDataExtra getReleaseQuestionnaireDataExtra() {
        return releaseQuestionnaireDataExtra;
    }

    @Override
    public String getContentSummary() {
        // Falls back to "" so callers get a string even where this class set no summary, such as
        // for non-release operations.
        return contentSummary != null ? contentSummary : "";
    }

    /**
     * 发布调查的消息data
     */
    public final class ReleaseQuestionnaireDataExtra {
        public String questionnaireTitle;

        public String questionnaireDescription;

        public String questionnaireId;

        public ReleaseQuestionnaireDataExtra() {
        }

        public ReleaseQuestionnaireDataExtra(String questionnaireTitle, String questionnaireDescription, String questionnaireId) {
            this.questionnaireTitle = questionnaireTitle;
            this.questionnaireDescription = questionnaireDescription;
            this.questionnaireId = questionnaireId;
        }
    }

    /**
     * Android rebuilds the message from a Parcel through this creator, which routes to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<GrpQnrMessage> CREATOR = new Parcelable.Creator<GrpQnrMessage>() {
        @Override
        public GrpQnrMessage createFromParcel(Parcel source) {
            return new GrpQnrMessage(source);
        }

        @Override
        public GrpQnrMessage[] newArray(int size) {
            return new GrpQnrMessage[size];
        }
    };


}
