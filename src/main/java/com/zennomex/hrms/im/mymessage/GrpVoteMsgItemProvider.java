/*
 * Renders a group vote release as a chat bubble showing the title, the image and at most the first
 * two options, and opens the vote detail page on tap. newView inflates the row and keeps a
 * ViewHolder of its views as the view's tag. bindView reads GrpVoteMessage's parsed release extra
 * into those views and chooses a left or right bubble from the message direction. onItemClick
 * formats the detail URL with the extra's voteId and launches it with the Context saved in
 * newView, so newView must run on this provider before any click.
 */
package com.zennomex.hrms.im.mymessage;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.im.myplugin.VotePlugin;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = GrpVoteMessage.class)
public class GrpVoteMsgItemProvider extends IContainerItemProvider.MessageProvider<GrpVoteMessage> {

    private Context mContext;

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        this.mContext = context;
        // A null parent leaves the inflated root unattached, with its layout params not resolved
        // against viewGroup.
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_grpvote, null);
        ViewHolder holder = new ViewHolder();
        holder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
        holder.imgVote = (ImageView) view.findViewById(R.id.img_vote);
        holder.lytItem1 = (LinearLayout) view.findViewById(R.id.lyt_vote_item1);
        holder.lytItem2 = (LinearLayout) view.findViewById(R.id.lyt_vote_item2);
        holder.txtItem1 = (TextView) view.findViewById(R.id.txt_item1);
        holder.txtItem2 = (TextView) view.findViewById(R.id.txt_item2);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, final GrpVoteMessage grpVoteMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // With no parsed extra nothing is bound, the background included.
        if (grpVoteMessage != null && grpVoteMessage.getReleaseVoteDataExtra() != null) {
            final GrpVoteMessage.ReleaseVoteDataExtra releaseVoteDataExtra = grpVoteMessage.getReleaseVoteDataExtra();
            holder.txtTitle.setText(releaseVoteDataExtra.voteTitle);
            // Each branch sets both option rows' visibility, so a reused row bound with fewer
            // options hides the rows it no longer needs. Three options "A", "B", "C" show A and B
            // only; one option shows item1 and hides item2; none hides both.
            if (releaseVoteDataExtra.options.size() >= 2) {
                holder.lytItem1.setVisibility(View.VISIBLE);
                holder.lytItem2.setVisibility(View.VISIBLE);
                holder.txtItem1.setText(releaseVoteDataExtra.options.get(0));
                holder.txtItem2.setText(releaseVoteDataExtra.options.get(1));
            } else if (releaseVoteDataExtra.options.size() >= 1) {
                holder.lytItem1.setVisibility(View.VISIBLE);
                holder.txtItem1.setText(releaseVoteDataExtra.options.get(0));
                holder.lytItem2.setVisibility(View.GONE);
            } else {
                holder.lytItem1.setVisibility(View.GONE);
                holder.lytItem2.setVisibility(View.GONE);
            }
            // ImageLoadUtils puts imageUri into imgVote and is also given the vote_thumbnails
            // drawable.
            ImageLoadUtils.loadImage(releaseVoteDataExtra.imageUri, holder.imgVote, R.drawable.vote_thumbnails);
            // Received messages use the left bubble and sent ones the right; other directions
            // leave the background unchanged.
            if (uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                view.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
            } else if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
                view.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
            }
        }

    }

    @Override
    public Spannable getContentSummary(GrpVoteMessage grpVoteMessage) {
        // No spannable summary here; GrpVoteMessage supplies its own plain-text summary.
        return null;
    }

    @Override
    public void onItemClick(View view, int position, GrpVoteMessage grpVoteMessage, final UIMessage uiMessage) {
        // The %s is filled with voteId below, so a voteId of 15 yields detailId=15.
        String URL = VotePlugin.getUrlVote("/portal/vote/index.html?detailId=%s#/main/detail");
        GrpVoteMessage.ReleaseVoteDataExtra releaseVoteDataExtra = grpVoteMessage.getReleaseVoteDataExtra();
        // A message without a parsed extra ignores the tap.
        if (releaseVoteDataExtra != null && releaseVoteDataExtra.voteId != null) {
            URL = String.format(URL, releaseVoteDataExtra.voteId);
            BaseOpenNetViewActivity.startActivity(mContext, URL, Utils.getString(R.string.vote), "Y");
        }
    }

    /**
     * Views found once in newView and reused on each bindView of that row.
     */
    class ViewHolder {
        TextView txtTitle;
        ImageView imgVote;
        LinearLayout lytItem1;
        LinearLayout lytItem2;
        TextView txtItem1;
        TextView txtItem2;
    }
}
