package com.zennomex.hrms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class ChannelHistoryAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ChannelHistoryMessageBean> data;

    public ChannelHistoryAdapter(Context context, ArrayList<ChannelHistoryMessageBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_channel_history, parent, false);
            holder = new ViewHolder();
            holder.imgPicture = (ImageView) convertView.findViewById(R.id.img_channel_history_pic);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_channel_history_title);
            holder.txtContent = (TextView) convertView.findViewById(R.id.txt_channel_history_content);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txt_channel_history_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChannelHistoryMessageBean bean = data.get(position);
        holder.txtTitle.setText(bean.getCorpMessageTitle());
        holder.txtContent.setText(HtmlUtil.getTextFromHtml(bean.getCorpMessageContent()));
        holder.txtTime.setText(Utils.getTimeRecentDescribeWithTime(bean.getSendTime(), "yyyy-MM-dd HH:mm:ss"));
        Glide.with(context).load(bean.getCorpMessageImg()).error(R.drawable.no_data).into(holder.imgPicture);
        return convertView;
    }

    private static class ViewHolder {
        ImageView imgPicture;
        TextView txtTitle;
        TextView txtContent;
        TextView txtTime;
    }
}
