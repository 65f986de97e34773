/*
 * Feeds a list of subscribed channels in which letter-heading rows and channel rows are mixed,
 * choosing the row kind from each bean's isTitle flag. getView inflates or reuses a holder of the
 * matching kind and then binds it. On channel rows, taps on the row, the delete button and the top
 * button are forwarded with the row position to the ISwipeClickListener, which is left to change
 * the list. The list passed to the constructor is stored as given rather than copied, so the
 * adapter sees the caller's later changes to it. getFirstLetterPosition maps an index letter to
 * the first matching row.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.graphics.Color;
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

import java.util.List;

/**
 * 订阅频道的适配器
 */
public class ChannelSwipeAdapter extends BaseAdapter {

  /**
   * Type ids must stay within 0 to TYPE_COUNT - 1, because the ListView uses them to sort its
   * recycled views.
   */
  private static final int TYPE_TITLE = 0;
  private static final int TYPE_CONTENT = 1;
  private static final int TYPE_COUNT = 2;
  private List<ChannelBean> channelBeenList;
  private LayoutInflater layoutInflater;
  private ISwipeClickListener swipeClickListener;

  public ChannelSwipeAdapter(Context context, List<ChannelBean> cbs, ISwipeClickListener listener) {
    layoutInflater = LayoutInflater.from(context);
    channelBeenList = cbs;
    swipeClickListener = listener;
  }

  @Override public int getCount() {

    return channelBeenList.size();
  }

  @Override public Object getItem(int position) {
    return channelBeenList.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  /**
   * The ListView only hands getView a convertView that was made for the same type, which is what
   * keeps the holder casts in getView valid.
   */
  @Override public int getItemViewType(int position) {
    int mType;
    if (channelBeenList.get(position).isTitle()) {
      mType = TYPE_TITLE;
    } else {
      mType = TYPE_CONTENT;
    }
    return mType;
  }

  @Override public int getViewTypeCount() {
    return TYPE_COUNT;
  }

  /**
   * A new view gets its holder stored as its tag, and a recycled view returns the holder it
   * already carries. Binding then runs for both cases, so every value and listener must be set
   * again on each call.
   */
  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    TitleHolder titleHolder = null;
    ContentHolder contentHolder = null;
    int type = getItemViewType(position);
    if (convertView == null) {
      switch (type) {
        case TYPE_TITLE:
          convertView = layoutInflater.inflate(R.layout.item_subscription_title, parent, false);
          titleHolder = new TitleHolder();
          titleHolder.txtChannelTitleHolder =
              (TextView) convertView.findViewById(R.id.txt_channel_title_holder);
          convertView.setTag(titleHolder);
          break;
        case TYPE_CONTENT:
          convertView = layoutInflater.inflate(R.layout.item_subscription_content, parent, false);
          contentHolder = new ContentHolder();
          contentHolder.imgSubscriptionHolder =
              (CircleImageView) convertView.findViewById(R.id.img_subscription_holder);
          contentHolder.txtSubscriptionNameHolder =
              (TextView) convertView.findViewById(R.id.txt_subscription_name_holder);
          contentHolder.channelBottomLineHolder =
              convertView.findViewById(R.id.channel_bottom_line_holder);
          contentHolder.btnDelete = (Button) convertView.findViewById(R.id.btn_delete);
          contentHolder.btnTop = (Button) convertView.findViewById(R.id.btn_top);
          contentHolder.rlChannelContent =
              (RelativeLayout) convertView.findViewById(R.id.rl_channel_content);
          convertView.setTag(contentHolder);
          break;
      }
    } else {
      // The tag was set when this view was first inflated for the same type, so the cast matches.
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
        ImageLoadUtils.loadImage(channelBeenList.get(position).getChannelIconUrl(),
            contentHolder.imgSubscriptionHolder, R.drawable.group_chat);
        contentHolder.txtSubscriptionNameHolder.setText(channelBeenList.get(position).getChannelName());
        setSwipeButton(contentHolder.btnDelete, position);
        setSwipeTop(parent, contentHolder.btnTop, position);
        // The listener is replaced on each bind so that a recycled row reports its current
        // position rather than the position it held before.
        contentHolder.rlChannelContent.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            swipeClickListener.clickItem(position);
          }
        });
        // Both branches are needed because a recycled row may still have the line hidden from an
        // earlier head item.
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
   * The label and colour show the row's current top state, and a tap asks the listener for the
   * opposite state. For example, when isTop is true the call is setTop(pos, false, parent). The
   * state is captured at bind time, so the list must be rebound before a second tap can flip the
   * state back.
   */
  private void setSwipeTop(final ViewGroup parent, Button btnTop, final int pos) {
    final boolean isTop = channelBeenList.get(pos).isTop();
    btnTop.setVisibility(View.VISIBLE);
    if (isTop) {
      btnTop.setText("取消置顶");
      btnTop.setBackgroundColor(Color.parseColor("#D2D2D2"));
    } else {
      btnTop.setText("置顶");
      btnTop.setBackgroundColor(Color.parseColor("#F5A623"));
    }
    btnTop.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        swipeClickListener.setTop(pos, !isTop, parent);
      }
    });
  }

  /**
   * Only the exact value "Y" hides the delete button. A null value or any other value shows it and
   * attaches a click listener.
   */
  private void setSwipeButton(Button button, final int pos) {
    String isForceAttach = channelBeenList.get(pos).getIsForceAttach();
    if ("Y".equals(isForceAttach)) {
      button.setVisibility(View.GONE);
    } else {
      button.setVisibility(View.VISIBLE);
      button.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          swipeClickListener.deleteItem(pos);
        }
      });
    }
  }

  /**
   * Caches the views of a channel row so that findViewById runs only once per inflated view.
   */
  class ContentHolder {
    CircleImageView imgSubscriptionHolder;
    TextView txtSubscriptionNameHolder;
    private Button btnDelete;
    private Button btnTop;
    private RelativeLayout rlChannelContent;
    private View channelBottomLineHolder;
  }

  class TitleHolder {
    TextView txtChannelTitleHolder;
  }

  /**
   * Returns the index of the first row whose letter starts with the same character as the given
   * letter, or -1 if none does. For example, with rows A-title, A-channel and B-title, the letter
   * "B" gives 2. The argument, and the letter of every row checked before a match, must be
   * non-empty, or charAt(0) throws.
   */
  public int getFirstLetterPosition(String letter) {
    int size = channelBeenList.size();
    for (int i = 0; i < size; i++) {
      if (letter.charAt(0) == channelBeenList.get(i).getLetter().charAt(0)) {
        return i;
      }
    }
    return -1;
  }
}
