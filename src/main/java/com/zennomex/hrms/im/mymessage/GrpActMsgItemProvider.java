/*
 * Renders a published-activity chat message as a card and opens the activity's detail page on tap.
 * newView inflates the shared activity layout and keeps a ViewHolder in the view's tag for
 * bindView to reuse. bindView copies title, description and thumbnail from GrpActMessage's
 * ReleaseActExtraData and sets the bubble side by direction. onItemClick formats the activity id
 * into the detail path and starts it with the Context that newView last received.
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
 * 功能描述：活动消息Provider
 */
@ProviderTag(messageContent = GrpActMessage.class)
public class GrpActMsgItemProvider extends IContainerItemProvider.MessageProvider<GrpActMessage> {
    /**
     * Holds the title, image and description views found once in newView; bindView casts the tag
     * back to this type.
     */
    class ViewHolder {
        TextView txtTitle;
        ImageView imageAct;
        TextView txtActDes;
    }


    private final String TAG = "GrpActMsgItemProvider";
    /**
     * Stored by newView and used by onItemClick, so clicks depend on newView having run first.
     */
    private Context mContext;

    @Override
    public View newView(Context context, ViewGroup group) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_grpact, null);
        ViewHolder holder = new ViewHolder();
        holder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
        holder.imageAct = (ImageView) view.findViewById(R.id.img_act);
        holder.txtActDes = (TextView) view.findViewById(R.id.txt_act_description);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, GrpActMessage content, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();

        GrpActMessage.ReleaseActExtraData data = content.getReleaseActExtraData();
        // A null extra leaves the three views unchanged.
        if (data != null) {
            holder.txtTitle.setText(data.activityTitle);
            holder.txtActDes.setText(data.activityDescription);
            ImageLoadUtils.loadImage(data.imageUri, holder.imageAct, R.drawable.act_thumbnails);
        }
        // RECEIVE selects the left bubble and SEND the right one; any other direction keeps the
        // current background.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            view.setBackgroundResource(com.zennomex.hrms.R.drawable.rc_ic_bubble_left_file);

        } else if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            view.setBackgroundResource(com.zennomex.hrms.R.drawable.rc_ic_bubble_right_file);
        }
    }

    @Override
    public Spannable getContentSummary(GrpActMessage data) {
        return null;
    }

    @Override
    public void onItemClick(View view, int i, GrpActMessage data, UIMessage uiMessage) {
        String url = ActPlugin.getUrlAct("/portal/active/index.html?detailId=%s#/main/detail");
        GrpActMessage.ReleaseActExtraData extraData = data.getReleaseActExtraData();
        // Empty or missing ids skip the launch. For an activityId of "7", the path's detailId=%s
        // reads detailId=7.
        if (extraData != null && extraData.activityId != null && !extraData.activityId.isEmpty()) {
            url = String.format(url, extraData.activityId);
            LogUtils.e(TAG, url + "-");
            BaseOpenNetViewActivity.startActivity(mContext, url, Utils.getString(R.string.act), "Y");

        }
    }
}
