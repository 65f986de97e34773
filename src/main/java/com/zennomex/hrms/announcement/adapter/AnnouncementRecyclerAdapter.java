/*
 * Binds a list of AdsBean announcements into RecyclerView card rows. Each row shows a
 * reformatted creation date, a relative-time label, a title, an abstract and a Glide-loaded
 * picture. Taps and long presses are forwarded by position to an AnnouncementLayoutClickListener.
 * The list passed to the constructor is held by reference, so the caller changes it and then
 * notifies the adapter. sortData orders a caller's list ascending by date string through the
 * private comparator, before the caller merges that list in.
 */
package com.zennomex.hrms.announcement.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennomex.hrms.R;
import com.zennomex.hrms.announcement.AnnouncementLayoutClickListener;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.bean.AdsBean;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AnnouncementRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * getItemViewType returns this type for every position, so onCreateViewHolder always takes the
     * card branch.
     */
    private int TYPE_ITEM = 1;//正常类型
    /**
     * Held by reference, not copied; getItemCount reports 0 while it is null.
     */
    private List<AdsBean> loopModels;
    private AnnouncementLayoutClickListener layoutClickListener;
    private SortByDate sortByDate;
    private int pageSize = 6;

    public AnnouncementRecyclerAdapter(Context context,
                                       List<AdsBean> loopModels,
                                       AnnouncementLayoutClickListener layoutClickListener) {
        this.context = context;
        this.loopModels = loopModels;
        this.layoutClickListener = layoutClickListener;
        sortByDate = new SortByDate();
    }

    /**
     * 以时间排序消息
     */
    public void sortData(List<AdsBean> arrayList) {
        // Sorts the given list in place, earliest date first. Every element must have a non-null
        // date, since the comparator calls compareTo on it.
        Collections.sort(arrayList, sortByDate);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.item_channel_card, parent, false);
            holder = new AnnouncementHolder(convertView);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.foot_view, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        if (holder instanceof AnnouncementHolder) {
            AnnouncementHolder messageHolder = (AnnouncementHolder) holder;

            Log.e("A_POSITION", "" + pos);

            // Only positions inside the list are bound; anything else leaves the holder untouched.
            if (pos < loopModels.size()) {
                AdsBean bean = loopModels.get(pos);

                String dateText = bean.getDate();
                if (!StringUtils.isEmpty(dateText)) {
                    // Parses the stored yyyy-MM-dd HH:mm:ss string and re-formats it as month and
                    // day with 月/日 markers. A string in another form throws, is logged and clears
                    // the creation-date text, while the relative label below is still
                    // set.
                    SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");
                    try {
                        dateText = monthDayFormat.format(fullDateFormat.parse(dateText));
                        messageHolder.txtCreationDate.setText(dateText);
                    } catch (Exception e) {
                        e.printStackTrace();
                        messageHolder.txtCreationDate.setText("");
                    }

                    String dateStr = bean.getDate();
                    if (!StringUtils.isEmpty(dateStr)) {
                        // Relative-time text from Utils, computed from the same raw string and
                        // pattern.
                        String des = Utils.getTimeRecentDescribeWithTime(dateStr, "yyyy-MM-dd HH:mm:ss");
                        messageHolder.txtChannelMessageDate.setText(des);

                    }
                } else {
                    messageHolder.txtCreationDate.setText("");
                    messageHolder.txtChannelMessageDate.setText("");
                }

                // An empty title or abstract clears the corresponding text.
                if (!StringUtils.isEmpty(bean.getRemark())) {
                    messageHolder.txtPushListTitle.setText(bean.getRemark());
                } else {
                    messageHolder.txtPushListTitle.setText("");
                }

                // Loads the picture URL into imgPush with a cross-fade, and shows the no_data
                // drawable if the load fails.
                Glide.with(context).load(bean.getPicUrl()).
                        error(R.drawable.no_data).crossFade().into(messageHolder.imgPush);

                if (!StringUtils.isEmpty(bean.getAbstractContent())) {
                    messageHolder.txtPushListContent.setText(bean.getAbstractContent());
                } else {
                    messageHolder.txtPushListContent.setText("");
                }

                // The listener receives the position captured at bind time, which the activity
                // uses to index its own list.
                messageHolder.ll_card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layoutClickListener.clickItem(pos);
                    }
                });

                messageHolder.ll_card.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        layoutClickListener.longClickItem(pos);
                        // Returning true consumes the long press, so it does not also fire a
                        // click.
                        return true;
                    }
                });

            }

        }
    }

    @Override
    public int getItemViewType(int position) {

        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return loopModels == null ? 0 : loopModels.size();
    }

    /**
     * Orders by comparing the date strings lexically. For the yyyy-MM-dd HH:mm:ss form this
     * matches time order, because the fields have fixed widths, are zero-padded and run from
     * largest unit to smallest.
     */
    private class SortByDate implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            AdsBean s1 = (AdsBean) o1;
            AdsBean s2 = (AdsBean) o2;

            return s1.getDate().compareTo(s2.getDate());
        }

    }

    private class AnnouncementHolder extends RecyclerView.ViewHolder {
        /**
         * txt_channel_message_date
         * txt_push_list_title
         * txt_creation_date
         * img_push
         * txt_push_list_content
         * ll_push
         */
        TextView txtChannelMessageDate;
        TextView txtPushListTitle;
        TextView txtCreationDate;
        ImageView imgPush;
        TextView txtPushListContent;
        LinearLayout llPush;
        LinearLayout ll_card;

        /**
         * Looks up every card view once per holder, so binding only sets values.
         */
        private AnnouncementHolder(View convertView) {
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
     * Holder for the foot_view layout, created only when onCreateViewHolder sees a type other than
     * TYPE_ITEM.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout footerLinearLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_footer);
        }
    }
}
