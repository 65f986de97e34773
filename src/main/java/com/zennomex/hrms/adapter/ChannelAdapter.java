/*
 * Fills a ListView of subscription channels that mixes letter heading rows with channel rows,
 * chosen by each bean's isTitle flag. Each row's views are found once, when the row is inflated,
 * and are kept in the row's tag, so recycled rows are bound without further lookups. Channel rows
 * live in a swipe layout whose hidden button subscribes to the channel. Taps and subscribe presses
 * go to the ISwipeClickListener given at construction. getFirstLetterPosition maps a letter to the
 * first row whose letter starts with the same character.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ChannelBean;
import com.zennomex.hrms.presenter.ISwipeClickListener;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.view.CircleImageView;
import com.zennomex.hrms.view.SwipeItemLayout;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Two view types make ListView hand getView only recycled rows of the same kind, which keeps
     * the tag casts in getView valid.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_COUNT = 2;
    private List<ChannelBean> channelBeenList;
    private ISwipeClickListener swipeClickListener;

    public ChannelAdapter(Context context, List<ChannelBean> cbs, ISwipeClickListener l) {
        layoutInflater = LayoutInflater.from(context);
        channelBeenList = cbs;
        swipeClickListener = l;
    }

    @Override
    public int getCount() {
        return channelBeenList.size();
    }

    @Override
    public Object getItem(int i) {
        return channelBeenList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return channelBeenList.get(position).isTitle() ? TYPE_TITLE : TYPE_CONTENT;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Inflates and tags a holder for a new row, or takes the holder from a recycled row's tag,
        // then binds the bean at this position.
        TitleHolder titleHolder = null;
        ContentHolder contentHolder = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_TITLE:
                    convertView = layoutInflater.inflate(R.layout.item_subscription_title, viewGroup, false);
                    titleHolder = new TitleHolder();
                    titleHolder.txtChannelTitleHolder = (TextView) convertView.findViewById(R.id.txt_channel_title_holder);
                    convertView.setTag(titleHolder);
                    break;
                case TYPE_CONTENT:
                    convertView = layoutInflater.inflate(R.layout.item_subscription_content, viewGroup, false);
                    contentHolder = new ContentHolder();
                    contentHolder.imgSubscriptionHolder = (CircleImageView) convertView.findViewById(R.id.img_subscription_holder);
                    contentHolder.txtSubscriptionNameHolder = (TextView) convertView.findViewById(R.id.txt_subscription_name_holder);
                    contentHolder.channelBottomLineHolder = convertView.findViewById(R.id.channel_bottom_line_holder);
                    contentHolder.btnDelete = (Button) convertView.findViewById(R.id.btn_delete);
                    contentHolder.rlChannelContent = (RelativeLayout) convertView.findViewById(R.id.rl_channel_content);
                    convertView.setTag(contentHolder);
                    break;
            }

        } else {
            switch (type) {
                case TYPE_TITLE:
                    titleHolder = (TitleHolder) convertView.getTag();
                    break;
                case TYPE_CONTENT:
                    contentHolder = (ContentHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case TYPE_TITLE:
                titleHolder.txtChannelTitleHolder.setText(channelBeenList.get(position).getLetter());
                break;
            case TYPE_CONTENT:
                ImageLoadUtils.loadImage(channelBeenList.get(position).getChannelIconUrl(), contentHolder.imgSubscriptionHolder, R.drawable.group_chat);
                contentHolder.txtSubscriptionNameHolder.setText(channelBeenList.get(position).getChannelName());
                // The cast requires the root of the channel row layout to be a SwipeItemLayout.
                setSwipeButton((SwipeItemLayout) convertView, convertView.getContext(), contentHolder.btnDelete, position);

                // Listeners are set on every call, so a recycled row reports its new position.
                contentHolder.rlChannelContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        swipeClickListener.clickItem(position);
                    }
                });
                if (channelBeenList.get(position).isHead()) {
                    contentHolder.channelBottomLineHolder.setVisibility(View.GONE);
                } else {
                    contentHolder.channelBottomLineHolder.setVisibility(View.VISIBLE);
                }
                break;
        }

        return convertView;
    }

    /**
     * Either flag equal to Y turns the button into a disabled grey subscribed label with no
     * listener, and a null flag counts as not Y. Otherwise the button is an enabled orange
     * subscribe button that passes the position to deleteItem and closes the swipe.
     */
    private void setSwipeButton(final SwipeItemLayout layout, Context cntext, Button btnDelete, final int pos) {
        String isForceAttach = channelBeenList.get(pos).getIsForceAttach();
        String isAttach = channelBeenList.get(pos).getIsAttach();
        if ("Y".equals(isForceAttach) || "Y".equals(isAttach)) {
            btnDelete.setText("已订阅");
            btnDelete.setBackgroundColor(cntext.getResources().getColor(R.color.lightgrey));
            btnDelete.setEnabled(false);
            // The listener is cleared because the row may be recycled from one that had a
            // subscribe listener.
            btnDelete.setOnClickListener(null);
        } else {
            btnDelete.setText("订阅");
            btnDelete.setBackgroundColor(cntext.getResources().getColor(R.color.orange));
            btnDelete.setEnabled(true);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    swipeClickListener.deleteItem(pos);
                    layout.close();
                }
            });
        }
    }

    /**
     * Compares only first characters and returns the first row that matches, title or channel, or
     * -1 when none does. For example, rows with letters A, A, B give 2 for the letter B. An empty
     * letter, or any row with an empty letter reached before a match, throws
     * StringIndexOutOfBoundsException.
     */
    public int getFirstLetterPosition(String letter) {
        for (int i = 0, size = channelBeenList.size(); i < size; i++) {
            if (letter.charAt(0) == channelBeenList.get(i).getLetter().charAt(0)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Views of a channel row, stored in the row's tag.
     */
    class ContentHolder {
        CircleImageView imgSubscriptionHolder;
        TextView txtSubscriptionNameHolder;
        View channelBottomLineHolder;
        Button btnDelete;
        RelativeLayout rlChannelContent;
    }

    class TitleHolder {
        TextView txtChannelTitleHolder;
    }

}
