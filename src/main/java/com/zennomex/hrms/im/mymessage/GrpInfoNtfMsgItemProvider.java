/*
 * Draws group information notices as a centered line with no portrait: two tappable labels around
 * a message text. bindView first clears all three labels and their listeners, then passes only
 * joinVote notices to bindJoinVoteView. That method fills the labels from the parsed
 * JoinVoteDataExtra and attaches click handlers. The operator label opens the user's profile with
 * the Context saved in newView, and the vote label shows a toast with the vote id. Tapping the row
 * itself does nothing.
 */
package com.zennomex.hrms.im.mymessage;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.UserInfoActivity;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * 功能描述：群体通知信息
 */
@ProviderTag(messageContent = GrpInfoNtfMessage.class, showPortrait = false, showSummaryWithName = false, centerInHorizontal = true)
public class GrpInfoNtfMsgItemProvider extends IContainerItemProvider.MessageProvider<GrpInfoNtfMessage> {
    private static final String TAG = GrpInfoNtfMsgItemProvider.class.getName();

    /**
     * Holds the operator label, message text and vote label; newView stores it in the view's tag
     * and bindView reads it back.
     */
    class ViewHolder {
        TextView txtClick1;
        TextView txtMsg;
        TextView txtClick2;
    }

    /**
     * Context from the latest newView call, used by the operator label's click handler.
     */
    private Context mContext;

    @Override
    public View newView(Context context, ViewGroup group) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_grpinfontf, null);

        ViewHolder holder = new ViewHolder();
        holder.txtClick1 = (TextView) view.findViewById(R.id.txt_click_1);
        holder.txtClick2 = (TextView) view.findViewById(R.id.txt_click_2);
        holder.txtMsg = (TextView) view.findViewById(R.id.txt_msg);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, GrpInfoNtfMessage groupManagerMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // The operation is read from the UIMessage's content, while drawing uses the
        // groupManagerMessage argument.
        MessageContent content = uiMessage.getMessage().getContent();
        // Reset first because rows are recycled; without this, a non-vote notice would show an
        // earlier row's names and listeners.
        holder.txtClick1.setText("");
        holder.txtClick2.setText("");
        holder.txtMsg.setText("");
        holder.txtClick1.setOnClickListener(null);
        holder.txtClick2.setOnClickListener(null);

        if (content instanceof GrpInfoNtfMessage) {
            String operation = ((GrpInfoNtfMessage) content).getOperation();
            // Only joinVote is drawn; other operations leave the row cleared above.
            if (GrpInfoNtfMessage.OPERATION_JOIN_VOTE.equals(operation)) {
                bindJoinVoteView(holder, groupManagerMessage);
            }
        }

    }

    /**
     * 参加投票类型的消息
     *
     * @param holder
     * @param groupManagerMessage
     */
    public void bindJoinVoteView(ViewHolder holder, GrpInfoNtfMessage groupManagerMessage) {
        // The message text is set even when the parsed extra is missing.
        String msg = groupManagerMessage.getMessage();
        holder.txtMsg.setText(msg);

        // Declared final so the anonymous listeners below can capture it.
        final GrpInfoNtfMessage.JoinVoteDataExtra joinVoteDataExtra = groupManagerMessage.getJoinVoteExtra();
        // Null when parsing failed or was not a vote, and then both labels stay as cleared in bindView.
        if (joinVoteDataExtra != null) {
            holder.txtClick1.setText(joinVoteDataExtra.operatorNickname);
            holder.txtClick2.setText(joinVoteDataExtra.targetVoteTitle);

            // With no operator id no listener is set; bindView has already removed any earlier
            // listener on a recycled view.
            if (!StringUtils.isEmpty(joinVoteDataExtra.operator)) {
                holder.txtClick1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the profile of the user whose id is in operator.
                        UserInfoActivity.startActivity(mContext, joinVoteDataExtra.operator);
                    }
                });
            }

            if (!StringUtils.isEmpty(joinVoteDataExtra.voteId)) {
                holder.txtClick2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the Context from Utils rather than mContext. For voteId "17", the
                        // toast reads "voteId:17".
                        Toast.makeText(Utils.getContext(), "voteId:" + joinVoteDataExtra.voteId, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

    }

    @Override
    public void onItemClick(View view, int i, GrpInfoNtfMessage groupManagerMessage, UIMessage uiMessage) {

    }

    @Override
    public Spannable getContentSummary(GrpInfoNtfMessage groupManagerMessage) {
        return null;
    }
}
