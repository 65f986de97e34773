/*
 * Carries a group information notice and, for the joinVote operation, turns its data and extra
 * JSON into a JoinVoteDataExtra plus a one-line summary. parseDataExtra branches on
 * getOperation(), and any other operation leaves joinVoteExtra null and contentSummary unset, so
 * getContentSummary gives "". getJoinVoteExtra is null until parseDataExtra has run on a joinVote
 * message whose two JSON strings both parse.
 */
package com.zennomex.hrms.im.mymessage;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stored locally and counted toward unread, under the type name HMAP:GrpInfoNtf.
 */
@MessageTag(value = "HMAP:GrpInfoNtf",flag = MessageTag.ISPERSISTED|MessageTag.ISCOUNTED)
public class GrpInfoNtfMessage extends BaseMessageContent {

    private final String TAG = "GrpInfoNtfMessage";

    public static final String OPERATION_JOIN_VOTE = "joinVote";

    private JoinVoteDataExtra joinVoteExtra;

    /**
     * A non-static inner class, so each instance keeps a reference to the message that created it.
     */
    public final class JoinVoteDataExtra {
        public String operatorNickname; //发起投票人姓名
        public String targetVoteTitle;//目标投票项目名称
        public String groupId;//投票项目所在群ID
        public String operator; //发起投票人ID
        public String voteId;//投票项目ID

        public JoinVoteDataExtra() {
        }

        public JoinVoteDataExtra(String operatorNickname, String targetVoteTitle, String groupId, String operator, String voteId) {
            this.operatorNickname = operatorNickname;
            this.targetVoteTitle = targetVoteTitle;
            this.groupId = groupId;
            this.operator = operator;
            this.voteId = voteId;
        }
    }

    public GrpInfoNtfMessage(byte[] data) {
        super(data);
    }

    /**
     * read parcel
     *
     * @param in in
     */
    public GrpInfoNtfMessage(android.os.Parcel in) {
        super(in);
    }

    @Override
    public byte[] encode() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the base class state is written; joinVoteExtra is not written here.
        super.writeToParcel(dest, flags);
    }

    @Override
    protected void parseDataExtra() {
        if (OPERATION_JOIN_VOTE.equals(getOperation())) {
            parseJoinVoteExtra();
        }
    }

    private void parseJoinVoteExtra() {
        try {
            // Nickname and vote title come from data and fall back to "unknown". The ids come from
            // extra, where optString gives "" for a missing key.
            JSONObject jsonObjectData = new JSONObject(data);
            String operatorNickname = jsonObjectData.optString("operatorNickname", "unknown");
            String targetVoteTitle = jsonObjectData.optString("targetVoteTitle", "unknown");

            JSONObject jsonObjectExtra = new JSONObject(extra);
            String groupId = jsonObjectExtra.optString("groupId");
            String operator = jsonObjectExtra.optString("operator");
            String voteId = jsonObjectExtra.optString("voteId");

            // Nothing is assigned until both JSON strings parse, so a malformed extra leaves the
            // extra object and summary untouched even when data was valid.
            joinVoteExtra = new JoinVoteDataExtra(operatorNickname, targetVoteTitle, groupId, operator, voteId);

            // The three parts are joined with no separator, so nickname "A", message " joined ",
            // and title "Poll" give "A joined Poll".
            contentSummary = String.format("%s%s%s", operatorNickname, getMessage(), targetVoteTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getContentSummary() {
        return contentSummary != null ? contentSummary : "";
    }

    /**
     * Android rebuilds instances from a Parcel through this field, which calls the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<GrpInfoNtfMessage> CREATOR = new Parcelable.Creator<GrpInfoNtfMessage>() {
        @Override
        public GrpInfoNtfMessage createFromParcel(Parcel source) {
            return new GrpInfoNtfMessage(source);
        }

        @Override
        public GrpInfoNtfMessage[] newArray(int size) {
            return new GrpInfoNtfMessage[size];
        }
    };

    public JoinVoteDataExtra getJoinVoteExtra() {
        return joinVoteExtra;
    }


}
