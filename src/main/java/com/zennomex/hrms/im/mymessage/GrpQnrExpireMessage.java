/*
 * Carries a questionnaire expiry notice and, for the questionnaireExpire operation, parses title,
 * description, expiry date and id from the data and extra JSON into a QnrExpireMsgDataExtra. The
 * summary is the base message text from getMessage, not any parsed field. getQnrExpireMsgDataExtra
 * returns null until parseDataExtra has handled a questionnaireExpire message whose two JSON
 * strings both parse.
 */
package com.zennomex.hrms.im.mymessage;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stored locally and counted toward unread, under the type name HMAP:GrpQnrExpire.
 */
@MessageTag(value = "HMAP:GrpQnrExpire",flag = MessageTag.ISPERSISTED|MessageTag.ISCOUNTED)
public class GrpQnrExpireMessage extends BaseMessageContent {
    private final String TAG = "GrpQnrExpireMessage";

    private static final String OPERATION_QUESTIONNAIRE_EXPIRE = "questionnaireExpire";//调研到期

    private QnrExpireMsgDataExtra qnrExpireMsgDataExtra;
    public GrpQnrExpireMessage(byte[] data) {
        super(data);
    }

    /**
     * read parcel
     *
     * @param in in
     */
    public GrpQnrExpireMessage(android.os.Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the base class state is written; qnrExpireMsgDataExtra is not written here.
        super.writeToParcel(dest, flags);
    }

    @Override
    protected void parseDataExtra() {
        if (OPERATION_QUESTIONNAIRE_EXPIRE.equals(getOperation())) {
            parseQuestionnaireDataExtra();
        }
    }

    private void parseQuestionnaireDataExtra() {
        try {
            // Each value read with optString is "" when its key is missing, never null.
            JSONObject jsonObject = new JSONObject(getData());
            String questionnaireTitle = jsonObject.optString("questionnaireTitle");
            String questionnaireDescription = jsonObject.optString("questionnaireDescription");
            String expireDate = jsonObject.optString("expireDate");

            JSONObject jsonObjectExtra = new JSONObject(getExtra());
            String questionnaireId = jsonObjectExtra.optString("questionnaireId");

            // Set only after both objects parse, so a JSONException in either leaves the extra and
            // summary unchanged and getContentSummary returns "" if no summary was set before.
            qnrExpireMsgDataExtra = new QnrExpireMsgDataExtra(questionnaireTitle, questionnaireDescription, expireDate, questionnaireId);
            contentSummary = getMessage();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getContentSummary() {
        return contentSummary != null ? contentSummary : "";
    }


    /**
     * Android rebuilds GrpQnrExpireMessage from a Parcel through this field, using the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<GrpQnrExpireMessage> CREATOR = new Parcelable.Creator<GrpQnrExpireMessage>() {
        @Override
        public GrpQnrExpireMessage createFromParcel(Parcel source) {
            return new GrpQnrExpireMessage(source);
        }

        @Override
        public GrpQnrExpireMessage[] newArray(int size) {
            return new GrpQnrExpireMessage[size];
        }
    };


    public QnrExpireMsgDataExtra getQnrExpireMsgDataExtra() {
        return qnrExpireMsgDataExtra;
    }


    /**
     * Its fields are package-private with no getters, so only code in this package can read them.
     * Being a non-static inner class, each instance also holds its enclosing message.
     */
    public final class QnrExpireMsgDataExtra {
        String questionnaireTitle; //调研标题
        String questionnaireDescription;//调研描述
        String expireDate;//调研到期日期
        String questionnaireId;//调研ID

        public QnrExpireMsgDataExtra() {
        }

        public QnrExpireMsgDataExtra(String questionnaireTitle, String questionnaireDescription, String expireDate, String questionnaireId) {
            this.questionnaireTitle = questionnaireTitle;
            this.questionnaireDescription = questionnaireDescription;
            this.expireDate = expireDate;
            this.questionnaireId = questionnaireId;
        }
    }
}
