/*
 * Renders a vote-expiry notice as a chat row and opens the vote's detail page when tapped. newView
 * inflates the row and caches its image, title, description and container views in a ViewHolder
 * kept as the view's tag. bindView fills them from GrpVoteExpireMessage's parsed extra, and
 * onItemClick formats the detail URL with that extra's voteId. onItemClick starts the page with
 * the Context saved in newView, so it relies on newView having run on this provider first.
 */
package com.zennomex.hrms.im.mymessage;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.im.myplugin.VotePlugin;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * The tag ties this provider to GrpVoteExpireMessage and turns off the portrait and name-prefixed
 * summary for these rows.
 */
@ProviderTag(messageContent = GrpVoteExpireMessage.class, showPortrait = false, showSummaryWithName = false)
public class GrpVoteExpireMsgItemProvider extends IContainerItemProvider.MessageProvider<GrpVoteExpireMessage> {

    private Context mContext;

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        this.mContext = context;
        // A null parent leaves the inflated root unattached, with its layout params not resolved
        // against viewGroup.
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_grpvoteexpire, null);
        ViewHolder holder = new ViewHolder();
        holder.imgVote = (ImageView) view.findViewById(R.id.img_vote);
        holder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
        holder.txtVotedescription = (TextView) view.findViewById(R.id.txt_vote_description);
        holder.rltContainer = (RelativeLayout) view.findViewById(R.id.rlt_container);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, GrpVoteExpireMessage grpVoteExpireMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        GrpVoteExpireMessage.VoteExpireDataExtra voteExpireDataExtra = grpVoteExpireMessage.getVoteExpireDataExtra();
        if (voteExpireDataExtra != null) {
            // ImageLoadUtils puts imageUri into imgVote and is also given the vote_thumbnails
            // drawable.
            ImageLoadUtils.loadImage(voteExpireDataExtra.imageUri, holder.imgVote, R.drawable.vote_thumbnails);
            // optString returns "" rather than null, so an empty title falls back to the description.
            if (!TextUtils.isEmpty(voteExpireDataExtra.voteTitle)) {
                holder.txtVotedescription.setText(voteExpireDataExtra.voteTitle);
            } else {
                holder.txtVotedescription.setText(voteExpireDataExtra.voteDescription);
            }
            // Message text and expiry date are joined by one space; an empty expireDate leaves
            // just the text plus a trailing space.
            holder.txtTitle.setText(String.format("%s %s", grpVoteExpireMessage.getMessage(), voteExpireDataExtra.expireDate));
        }
        // The container always gets the left bubble, independent of direction and of whether the
        // extra parsed.
        holder.rltContainer.setBackgroundResource(R.drawable.rc_ic_bubble_left);
    }

    @Override
    public Spannable getContentSummary(GrpVoteExpireMessage grpVoteExpireMessage) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, GrpVoteExpireMessage grpVoteExpireMessage, UIMessage uiMessage) {
        // The %s in this URL is replaced by voteId below; a voteId of 15 gives detailId=15.
        String URL = VotePlugin.getUrlVote("/portal/vote/index.html?detailId=%s#/main/detail");
        GrpVoteExpireMessage.VoteExpireDataExtra voteExpireDataExtra = grpVoteExpireMessage.getVoteExpireDataExtra();
        // Without a parsed extra the tap is ignored.
        if (voteExpireDataExtra != null && voteExpireDataExtra.voteId != null) {
            URL = String.format(URL, voteExpireDataExtra.voteId);
            // Title text comes from the vote string resource; "Y" is forwarded as is.
            BaseOpenNetViewActivity.startActivity(mContext, URL, Utils.getString(R.string.vote), "Y");
        }
    }

    class ViewHolder {
        ImageView imgVote;
        TextView txtTitle;
        TextView txtVotedescription;
        RelativeLayout rltContainer;
    }
}
