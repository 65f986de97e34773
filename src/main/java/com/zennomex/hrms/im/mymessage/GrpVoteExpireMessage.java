/*
 * Message content for a group vote's expiry notice, tagged "HMAP:GrpVoteExpire" as counted and
 * persisted. parseDataExtra reads the vote's title, description, image URI and expiry date from
 * the base class's data JSON, and the vote id from its extra JSON, into a VoteExpireDataExtra. It
 * then sets contentSummary to a fixed string resource. Unlike the release messages it does not
 * check the operation, so every message of this type is parsed.
 */
package com.zennomex.hrms.im.mymessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.Utils;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "HMAP:GrpVoteExpire", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class GrpVoteExpireMessage extends BaseMessageContent {
    private final String TAG = GrpVoteExpireMessage.class.getSimpleName();

    private VoteExpireDataExtra voteExpireDataExtra;

    public GrpVoteExpireMessage(Parcel in) {
        super(in);
    }

    public GrpVoteExpireMessage(byte[] data) {
        super(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only what BaseMessageContent writes.
        super.writeToParcel(dest, flags);

    }

    @Override
    protected void parseDataExtra() {
        try {
            // Malformed JSON in either data or extra throws before the extra is built, so
            // getVoteExpireDataExtra then returns null and contentSummary keeps its previous
            // value.
            JSONObject dataObject = new JSONObject(getData());
            String voteDescription = dataObject.optString("voteDescription");
            String imageUri = dataObject.optString("imageUri");
            // optString yields "" for absent keys, so a missing expireDate becomes an empty
            // string, not null.
            String expireDate = dataObject.optString("expireDate");
            String voteTitle = dataObject.optString("voteTitle");

            JSONObject extraObject = new JSONObject(getExtra());
            String voteId = extraObject.optString("voteId");

            voteExpireDataExtra = new VoteExpireDataExtra(voteTitle, voteDescription, imageUri, expireDate, voteId);
            // The summary is the vote_expire_date resource alone, not the vote's title.
            contentSummary = Utils.getString(R.string.vote_expire_date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public VoteExpireDataExtra getVoteExpireDataExtra() {
        return voteExpireDataExtra;
    }

    @Override
    public String getContentSummary() {
        // Returns "" in place of null, for example after a failed parse.
        return contentSummary != null ? contentSummary : "";
    }

    /**
     * 投票截止到期的消息data
     */
    public final class VoteExpireDataExtra {
        public String voteTitle;

        public String voteDescription;

        public String imageUri;

        public String expireDate;

        public String voteId;

        public VoteExpireDataExtra() {
        }

        public VoteExpireDataExtra(String voteTitle, String voteDescription, String imageUri, String expireDate, String voteId) {
            this.voteTitle = voteTitle;
            this.voteDescription = voteDescription;
            this.imageUri = imageUri;
            this.expireDate = expireDate;
            this.voteId = voteId;
        }
    }

    /**
     * Used by Android to rebuild instances from a Parcel via the Parcel constructor.
     */
    public static final Parcelable.Creator<GrpVoteExpireMessage> CREATOR = new Parcelable.Creator<GrpVoteExpireMessage>() {
        @Override
        public GrpVoteExpireMessage createFromParcel(Parcel source) {
            return new GrpVoteExpireMessage(source);
        }

        @Override
        public GrpVoteExpireMessage[] newArray(int size) {
            return new GrpVoteExpireMessage[size];
        }
    };


}
