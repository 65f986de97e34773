/*
 * Renders a modified-activity chat message as a card and opens that activity's web page when the
 * card is tapped. newView inflates the card and stores a ViewHolder in the view's tag. bindView
 * reads the tag back, fills the title, description and thumbnail from the message's parsed extra,
 * and picks a bubble by message direction. onItemClick puts the activity id into a detail path and
 * launches the page with the Context saved by newView, so a tap only works after newView has run
 * at least once on this provider.
 */
package com.zennomex.hrms.im.mymessage;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.im.myplugin.ActPlugin;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 功能描述：修改活动消息Provider
 */
@ProviderTag(messageContent = GrpActModifyMessage.class)
public class GrpActModifyMsgItemProvider extends IContainerItemProvider.MessageProvider<GrpActModifyMessage> {
    /**
     * Caches the card's three child views so each bind avoids findViewById; it is only present on
     * views made by newView.
     */
    class ViewHolder {
        TextView txtTitle;
        ImageView imageAct;
        TextView txtActDes;
    }


    private final String TAG = "GrpActMsgItemProvider";
    /**
     * Context from the latest newView call, which onItemClick needs to start the web page.
     */
    private Context mContext;

    @Override
    public View newView(Context context, ViewGroup group) {
        this.mContext = context;
        // With a null parent, the layout params on the XML root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_grpact, null);
        ViewHolder holder = new ViewHolder();
        holder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
        holder.imageAct = (ImageView) view.findViewById(R.id.img_act);
        holder.txtActDes = (TextView) view.findViewById(R.id.txt_act_description);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, GrpActModifyMessage content, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();

        GrpActModifyMessage.ModifyActExtraData data = content.getModifyActExtraData();
        // With no parsed extra, the child views are not touched and keep whatever they last
        // showed.
        if (data != null) {
            holder.txtTitle.setText(data.activityTitle);
            holder.txtActDes.setText(data.activityDescription);
            ImageLoadUtils.loadImage(data.imageUri, holder.imageAct, R.drawable.act_thumbnails);
        }
        // Received messages get the left bubble and sent ones the right; any other direction
        // leaves the background as it was.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            view.setBackgroundResource(com.zennomex.hrms.R.drawable.rc_ic_bubble_left_file);

        } else if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            view.setBackgroundResource(com.zennomex.hrms.R.drawable.rc_ic_bubble_right_file);

        }
    }

    @Override
    public Spannable getContentSummary(GrpActModifyMessage data) {
        return null;
    }

    @Override
    public void onItemClick(View view, int i, GrpActModifyMessage data, UIMessage uiMessage) {
        String url = ActPlugin.getUrlAct("/portal/active/index.html?detailId=%s#/main/detail");
        GrpActModifyMessage.ModifyActExtraData extraData = data.getModifyActExtraData();
        // A null or empty id opens nothing. For activityId "42", the detailId=%s in the path
        // becomes detailId=42.
        if (extraData != null && extraData.activityId != null && !extraData.activityId.isEmpty()) {
            url = String.format(url, extraData.activityId);
            LogUtils.e(TAG, url + "-");
            BaseOpenNetViewActivity.startActivity(mContext, url, Utils.getString(R.string.act), "Y");
        }
    }
}
