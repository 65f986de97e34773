/*
 * Shows channel push messages as cards in a RecyclerView, one card per ChannelMessageDetailBean.
 * Each card has a recent-time label, a title, a month-day date, an image loaded through Glide, and
 * the message body converted from HTML to text. Taps and long presses on a card pass its position
 * to the ILayoutClickListener. updateSort orders the held list by creation date and redraws it,
 * while sortData only sorts a list passed in.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ChannelMessageDetailBean;
import com.zennomex.hrms.presenter.ILayoutClickListener;
import com.zennomex.hrms.utils.HtmlUtil;
import com.zennomex.hrms.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ChannelMessageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ILayoutClickListener layoutClickListener;
    private List<ChannelMessageDetailBean> channelMessageDetailBeanList;
    private SortByDate sortByDate;

    public ChannelMessageRecyclerAdapter(Context mContext, List<ChannelMessageDetailBean> cmdbs, ILayoutClickListener l) {
        context = mContext;
        // The list is held by reference, so updateSort reorders the caller's own list as well.
        channelMessageDetailBeanList = cmdbs;
        layoutClickListener = l;
        sortByDate = new SortByDate();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_channel_card, parent, false);
        return new ChannelMessageHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ChannelMessageHolder cHolder = (ChannelMessageHolder) holder;
        // The holder's adapter position, not pos, is used for the lookup, and both click listeners
        // capture it.
        final int position = cHolder.getAdapterPosition();
        ChannelMessageDetailBean cmdb = channelMessageDetailBeanList.get(position);
        // dateText starts as the raw creation date, and that raw value stays on screen if parsing
        // fails; a parsed value is shown as month and day with the 月 and 日 suffixes.
        String dateText = cmdb.getCreationDate();
        SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");
        try {
            Date date = fullDateFormat.parse(cmdb.getCreationDate());
            dateText = monthDayFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String des = Utils.getTimeRecentDescribeWithTime(cmdb.getCreationDate(), "yyyy-MM-dd HH:mm:ss");
        cHolder.txtChannelMessageDate.setText(des);
        cHolder.txtPushListTitle.setText(cmdb.getPushListTitle());
        cHolder.txtCreationDate.setText(dateText);
        // Glide shows the no data drawable if the image fails to load.
        Glide.with(context).load(cmdb.getPushImg()).error(R.drawable.no_data).crossFade().into(cHolder.imgPush);

        // 解析html
        cHolder.txtPushListContent.setText(HtmlUtil.getTextFromHtml(cmdb.getPushListContent()));
        cHolder.ll_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutClickListener.clickItem(position);


            }
        });
        cHolder.ll_card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                layoutClickListener.longClickItem(position);
                // Returning true consumes the long press, so no plain click follows it.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return channelMessageDetailBeanList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sorts the adapter's list oldest first and redraws all cards.
     */
    public void updateSort() {
        Collections.sort(channelMessageDetailBeanList, sortByDate);

        this.notifyDataSetChanged();
    }

    /**
     * Sorts the given list in place with the same order but redraws nothing; a list other than the
     * adapter's own leaves the cards unchanged.
     */
    public void sortData(List<ChannelMessageDetailBean> arrayList) {
        Collections.sort(arrayList, sortByDate);
    }

    private class ChannelMessageHolder extends RecyclerView.ViewHolder{
        TextView txtChannelMessageDate;
        TextView txtPushListTitle;
        TextView txtCreationDate;
        ImageView imgPush;
        TextView txtPushListContent;
        LinearLayout llPush;
        LinearLayout ll_card;

        private ChannelMessageHolder(View convertView) {
            super(convertView);
            txtChannelMessageDate = (TextView) convertView.findViewById(R.id.txt_channel_message_date);
            txtPushListTitle = (TextView) convertView.findViewById(R.id.txt_push_list_title);
            txtCreationDate = (TextView) convertView.findViewById(R.id.txt_creation_date);
            imgPush = (ImageView) convertView.findViewById(R.id.img_push);
            txtPushListContent = (TextView) convertView.findViewById(R.id.txt_push_list_content);
            llPush = (LinearLayout) convertView.findViewById(R.id.ll_push);
            ll_card = (LinearLayout) convertView.findViewById(R.id.ll_card);
        }
    }


    /**
     * Compares creation dates as strings. With the fixed yyyy-MM-dd HH:mm:ss format, string order
     * equals time order, so earlier messages sort first. A null creation date on either bean
     * throws NullPointerException.
     */
    private class SortByDate implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            ChannelMessageDetailBean s1 = (ChannelMessageDetailBean) lhs;
            ChannelMessageDetailBean s2 = (ChannelMessageDetailBean) rhs;
            return s1.getCreationDate().compareTo(s2.getCreationDate());
        }
    }
}
