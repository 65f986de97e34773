/*
 * Renders GrpActExpireMessage in the RongCloud IMKit chat list as a left bubble with no portrait.
 * newView inflates the layout, caches its child views in a ViewHolder tag and records the Context.
 * bindView fills the labels from the parsed expiry data, and onItemClick opens the activity's
 * detail page in a web view. onItemClick uses the Context stored by newView, so it relies on
 * newView having run first.
 */
package com.zennomex.hrms.im.mymessage;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.im.myplugin.ActPlugin;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 群组活动过期通知
 */
@ProviderTag(messageContent = GrpActExpireMessage.class,
        showPortrait = false,
        showSummaryWithName = false)
public class GrpActExpireMsgItemProvider extends IContainerItemProvider.MessageProvider<GrpActExpireMessage> {
    private static final String TAG = "GrpActExMsgItemProvider";

    class ViewHolder {
        ImageView imgAct;
        TextView txtTitle;
        TextView txtActdescription;
        RelativeLayout rltContainer;

    }

    /**
     * Overwritten on each newView call with the latest Context.
     */
    private Context mContext;

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        mContext = context;
        // Inflating with a null parent means the root element's layout_ attributes are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_grpactexpire, null);

        ViewHolder holder = new ViewHolder();
        holder.imgAct = (ImageView) view.findViewById(R.id.img_act);
        holder.txtTitle= (TextView) view.findViewById(R.id.txt_title);
        holder.txtActdescription = (TextView) view.findViewById(R.id.txt_act_description);
        holder.rltContainer = (RelativeLayout) view.findViewById(R.id.rlt_container);

        // The tag lets bindView reach the child views without repeated findViewById lookups.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, GrpActExpireMessage grpActExpireMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        GrpActExpireMessage.ExpireActExtraData expireActExtraData = grpActExpireMessage.getExpireActExtraData();
        // This is null when the operation did not match or parsing failed; the labels are then
        // cleared so a recycled view shows no earlier text.
        if(expireActExtraData !=null){

            // activityTitle comes from optString and is not null after a successful parse, so this
            // branch shows the title; the description is shown only when the title field is null.
            if (expireActExtraData.activityTitle != null) {
                holder.txtActdescription.setText(expireActExtraData.activityTitle);
            }else{
                holder.txtActdescription.setText(expireActExtraData.activityDescription);
            }

            // For example, message "M" and expireDate "D" give the title "M D".
            holder.txtTitle.setText(String.format("%s %s", grpActExpireMessage.getMessage(), expireActExtraData.expireDate));
        }else{
            holder.txtTitle.setText("");
            holder.txtActdescription.setText("");
        }

        // The bubble background is reset on every bind, whichever branch ran.
        holder.rltContainer.setBackgroundResource(R.drawable.rc_ic_bubble_left);
    }

    @Override
    public Spannable getContentSummary(GrpActExpireMessage grpActExpireMessage) {
        return null;
    }

    @Override
    public void onItemClick(View view, int i, GrpActExpireMessage grpActExpireMessage, UIMessage uiMessage) {

        // The %s in this path template receives activityId below.
        String URL = ActPlugin.getUrlAct("/portal/active/index.html?detailId=%s#/main/detail");
        GrpActExpireMessage.ExpireActExtraData expireActExtraData = grpActExpireMessage.getExpireActExtraData();
        // Without parsed data or an activityId, a click does nothing; an empty-string id from
        // optString still passes this check.
        if(expireActExtraData != null && expireActExtraData.activityId != null ){
            URL = String.format(URL,expireActExtraData.activityId);
            LogUtils.e(TAG, URL + "-");
            BaseOpenNetViewActivity.startActivity(mContext,URL,Utils.getString(R.string.act),"Y");
        }
    }
}
