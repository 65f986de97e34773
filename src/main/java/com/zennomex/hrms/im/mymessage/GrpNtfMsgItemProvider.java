/*
 * Shows a group notice as a card and opens the notice's detail page when tapped. newView inflates
 * the notice layout and tags it with a ViewHolder. bindView fills the title (already prefixed by
 * GrpNtfMessage), content and thumbnail from the parsed extra and chooses the bubble side.
 * onItemClick inserts informId into the notice path and opens it with the Context stored by
 * newView.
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
import com.zennomex.hrms.im.myplugin.NtfPlugin;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 功能描述：通知消息Provider
 */
@ProviderTag(messageContent = GrpNtfMessage.class)
public class GrpNtfMsgItemProvider extends IContainerItemProvider.MessageProvider<GrpNtfMessage> {
    /**
     * Holds the card's title, image and description views; it is reused on every bind through the
     * view's tag.
     */
    class ViewHolder {
        TextView txtTitle;
        ImageView imageNtf;
        TextView txtDescription;
    }

    /**
     * Set in newView and read in onItemClick, so a tap relies on newView having run.
     */
    private Context mContext;

    @Override
    public View newView(Context context, ViewGroup group) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_grpntf, null);
        ViewHolder holder = new ViewHolder();
        holder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
        holder.imageNtf = (ImageView) view.findViewById(R.id.img_ntf);
        holder.txtDescription = (TextView) view.findViewById(R.id.txt_ntf_description);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, GrpNtfMessage content, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();

        GrpNtfMessage.ReleaseInformDataExtra data = content.getReleaseInformDataExtra();
        // If the extra is null, the card's views are left as they were.
        if (data != null) {
            holder.txtTitle.setText(data.informTitle);
            holder.txtDescription.setText(data.informContent);
            ImageLoadUtils.loadImage(data.imageUri, holder.imageNtf, R.drawable.ntf_thumbnails);
        }

        // RECEIVE takes the left bubble and SEND the right; other directions keep the existing
        // background.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            view.setBackgroundResource(com.zennomex.hrms.R.drawable.rc_ic_bubble_left_file);
        } else if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            view.setBackgroundResource(com.zennomex.hrms.R.drawable.rc_ic_bubble_right_file);
        }
    }

    @Override
    public Spannable getContentSummary(GrpNtfMessage content) {
        return null;
    }

    @Override
    public void onItemClick(View view, int i, GrpNtfMessage content, UIMessage uiMessage) {
        String url = NtfPlugin.getUrlNtf("/portal/notice/index.html?detailId=%s#/main/detail");
        GrpNtfMessage.ReleaseInformDataExtra data = content.getReleaseInformDataExtra();
        // Only a null id blocks the launch. For informId "9", the path's detailId=%s becomes
        // detailId=9.
        if (data != null && data.informId != null) {
            url = String.format(url, data.informId);
            LogUtils.e("SystemWebViewEngine", url + "-");
            BaseOpenNetViewActivity.startActivity(mContext, url, Utils.getString(R.string.act), "Y");
        }
    }
}
