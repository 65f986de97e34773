/*
 * Builds a row of collection-type tabs for a horizontal list, with each tab a third of the screen
 * width. The icon is chosen from the tab's type value, and the underline is shown or hidden from
 * the bean's isVisible flag. A tap reports to CollectionTypeClickListener. A tab whose underline
 * is hidden sends its type and true, and a tab whose underline is shown sends an empty type and
 * false, so a second tap on the selected tab clears the choice. The listener is expected to update
 * the beans and rebind the tabs.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.CollectionAdapterBean;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {
  private Context context;
  private List<CollectionAdapterBean> dataList;
  private int screenWidth;
  private CollectionTypeClickListener mListener;

  public HorizontalListViewAdapter(Context context, int screenWidth,
      List<CollectionAdapterBean> dataList,CollectionTypeClickListener l) {
    this.context = context;
    this.screenWidth = screenWidth;
    this.dataList = dataList;
    mListener = l;
  }

  @Override public int getCount() {
    return dataList.size();
  }

  @Override public Object getItem(int position) {
    return dataList.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;

    if (convertView == null) {
      convertView = View.inflate(context, R.layout.hc_collection_ll_tab_item, null);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    ViewGroup.LayoutParams layoutParams = holder.collectionContainLL.getLayoutParams();
    // Integer division drops any remainder. For example, 1080 px gives 360 per tab and 1081 px
    // also gives 360, so three tabs fill the screen width or fall short by at most 2 px.
    layoutParams.width = screenWidth / 3;
    holder.collectionContainLL.setLayoutParams(layoutParams);
    holder.collectionNameTextView.setText(dataList.get(position).getCollectName());
    // "news" and "channel" get their own icons, and any other value, including null, gets the
    // attachment icon.
    if ("news".equals(dataList.get(position).getTypeValue())) {
      holder.collectionIcon.setImageResource(R.drawable.hc_news);
    } else if ("channel".equals(dataList.get(position).getTypeValue())) {
      holder.collectionIcon.setImageResource(R.drawable.hc_channel);
    } else {
      holder.collectionIcon.setImageResource(R.drawable.hc_attachment);
    }

    // INVISIBLE keeps the line's space in the layout, so selecting a tab does not change the
    // height of any tab.
    if (dataList.get(position).isVisible()) {
      holder.lineView.setVisibility(View.VISIBLE);
    } else {
      holder.lineView.setVisibility(View.INVISIBLE);
    }
    // A final copy of the holder lets the anonymous listener read it. The click checks the line's
    // visibility at tap time rather than the bean's flag from bind time.
    final ViewHolder capturedHolder = holder;
    holder.collectionContainLL.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if(capturedHolder.lineView.getVisibility() == View.INVISIBLE){
          mListener.onCollectionTypeClick(dataList.get(position).getTypeValue(), position,true);
        }else {
          mListener.onCollectionTypeClick("", position,false);
        }
      }
    });
    return convertView;
  }

  static class ViewHolder {
    private LinearLayout collectionContainLL;
    private ImageView collectionIcon;
    private TextView collectionNameTextView;
    private View lineView;

    ViewHolder(View view) {
      collectionContainLL = (LinearLayout) view.findViewById(R.id.hc_collection_tab_item_contain);
      collectionIcon = (ImageView) view.findViewById(R.id.hc_collection_tab_item_iv_icon);
      collectionNameTextView = (TextView) view.findViewById(R.id.hc_collection_tab_item_tv_name);
      lineView = view.findViewById(R.id.hc_collection_tab_view_line);
    }
  }

  /**
   * Receives the tapped type, its position and whether that tab is being selected (true) or
   * cleared (false).
   */
  public interface CollectionTypeClickListener {
    void onCollectionTypeClick(String type, int position,boolean visible);
  }
}
