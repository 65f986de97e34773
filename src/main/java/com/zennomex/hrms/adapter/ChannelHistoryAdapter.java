package com.zennomex.hrms.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ChannelHistoryMessageBean;
import com.zennomex.hrms.utils.HtmlUtil;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

/**
 * Rows of a channel's past articles: picture, title, the content as plain text and how long ago
 * it was sent. The list passed in is shown as it is.
 */
public class ChannelHistoryAdapter extends CommonAdapter<ChannelHistoryMessageBean> {

    public ChannelHistoryAdapter(Context context, ArrayList<ChannelHistoryMessageBean> data) {
        super(context, data, R.layout.item_channel_history);
    }

    @Override
    public void convert(ViewHolder holder, ChannelHistoryMessageBean bean, int position) {
        holder.setTextView(R.id.txt_channel_history_title, bean.getCorpMessageTitle());
        ((TextView) holder.getViewById(R.id.txt_channel_history_content)).setText(HtmlUtil.getTextFromHtml(bean.getCorpMessageContent()));
        holder.setTextView(R.id.txt_channel_history_time, Utils.getTimeRecentDescribeWithTime(bean.getSendTime(), "yyyy-MM-dd HH:mm:ss"));
        Glide.with(mContext).load(bean.getCorpMessageImg()).error(R.drawable.no_data).into((ImageView) holder.getViewById(R.id.img_channel_history_pic));
    }
}
