/*
 * Message content for a group vote release, tagged "HMAP:GrpVote" as counted and persisted. When
 * the base class reports the releaseVote operation, parseDataExtra reads the bracketed title,
 * image URI and option texts from the data JSON, and the vote id from the extra JSON, into a
 * ReleaseVoteDataExtra. It uses the title as contentSummary. For other operations, or on a JSON
 * error, getReleaseVoteDataExtra returns null.
 */
package com.zennomex.hrms.im.mymessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.Utils;

import io.rong.imlib.MessageTag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "HMAP:GrpVote", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class GrpVoteMessage extends BaseMessageContent {
    private final String TAG = GrpVoteMessage.class.getSimpleName();

    //消息操作类型
    public static final String OPERATION_RELEASE_VOTE = "releaseVote";

    private ReleaseVoteDataExtra releaseVoteDataExtra;

    public GrpVoteMessage(Parcel in) {
        super(in);
    }

    public GrpVoteMessage(byte[] data) {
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
        // Calling equals on the constant keeps a null operation from throwing.
        if (OPERATION_RELEASE_VOTE.equals(getOperation())) {
            parseReleaseVoteDataExtra();
        }
    }

    private void parseReleaseVoteDataExtra() {
        try {
            JSONObject dataObject = new JSONObject(getData());
            // With a vote string of "Vote" and voteTitle "Lunch" this gives "【Vote】Lunch"; a
            // missing voteTitle leaves just the bracketed label.
            String voteTitle = "【" + Utils.getString(R.string.vote) + "】" + dataObject.optString("voteTitle");
            String imageUri = dataObject.optString("imageUri");
            // optJSONArray returns null when options is absent or not an array, which the check
            // below turns into an empty list.
            JSONArray optionArray = dataObject.optJSONArray("options");
            ArrayList<String> optionList = new ArrayList<>();
            if (optionArray != null) {
                for (int i = 0; i < optionArray.length(); i++) {
                    // getJSONObject throws if an entry is not an object, aborting the whole parse
                    // so no extra is built; an object lacking voteOption adds "" instead. Example:
                    // [{"voteOption":"A"},{"voteOption":"B"}] gives ["A", "B"].
                    JSONObject option = optionArray.getJSONObject(i);
                    String voteOption = option.optString("voteOption");
                    optionList.add(voteOption);
                }
            }
            JSONObject extraObject = new JSONObject(getExtra());
            String voteId = extraObject.optString("voteId");
            // A successful parse always supplies a non-null list, which GrpVoteMsgItemProvider
            // reads without a null check.
            releaseVoteDataExtra = new ReleaseVoteDataExtra(voteTitle, imageUri, optionList,voteId);
            contentSummary = voteTitle;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getContentSummary() {
        // Returns "" when no summary was set, such as for non-release operations.
        return contentSummary != null ? contentSummary : "";
    }

    public ReleaseVoteDataExtra getReleaseVoteDataExtra() {
        return releaseVoteDataExtra;
    }

    /**
     * 发布投票的data
     */
    public final class ReleaseVoteDataExtra {

        public String voteTitle;

        public String imageUri;

        public ArrayList<String> options;

        public String voteId;

        public ReleaseVoteDataExtra() {
        }

        public ReleaseVoteDataExtra(String voteTitle, String imageUri, ArrayList<String> options, String voteId) {
            this.voteTitle = voteTitle;
            this.imageUri = imageUri;
            this.options = options;
            this.voteId = voteId;
        }
    }

    /**
     * Lets Android recreate the message from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<GrpVoteMessage> CREATOR = new Parcelable.Creator<GrpVoteMessage>() {
        @Override
        public GrpVoteMessage createFromParcel(Parcel source) {
            return new GrpVoteMessage(source);
        }

        @Override
        public GrpVoteMessage[] newArray(int size) {
            return new GrpVoteMessage[size];
        }
    };


}
