/*
 * Shows collected items in two row layouts: items whose collect type is "file" use a file layout,
 * and all others use a shared news and channel layout. getView follows the same holder pattern as
 * the other list adapters, keyed on getItemViewType. File rows take their size and a type
 * thumbnail from the item's extra data. News and channel rows instead load a second image from
 * imgUrl. Both kinds pass the creation date through Utils.getTimeRecentDescribe and load the icon
 * as a circular image with a portrait placeholder.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.HCCollectionBean;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

public class CollectionAdapter extends BaseAdapter {
  private ArrayList<HCCollectionBean> collectionBeans;
  private Context context;
  /**
   * The ids 0 and 1 match the count of 2 returned by getViewTypeCount, as the ListView requires.
   */
  private final int TYPE_FILE = 0;
  private final int TYPE_NEW_OR_CHANNEL = 1;

  public CollectionAdapter(Context ctx, ArrayList<HCCollectionBean> collectionBeans) {
    this.collectionBeans = collectionBeans;
    this.context = ctx;
  }

  @Override public int getCount() {
    return collectionBeans.size();
  }

  @Override public Object getItem(int position) {
    return collectionBeans.get(position);
  }

  @Override public int getViewTypeCount() {
    return 2;
  }

  @Override public int getItemViewType(int position) {
    // The match is exact and case-sensitive, so a null collect type or "File" falls into the news
    // and channel layout.
    return "file".equals(collectionBeans.get(position).getCollectType()) ? TYPE_FILE : TYPE_NEW_OR_CHANNEL;
  }

  @Override public long getItemId(int position) {
    return position;
  }

  /**
   * Each call rebinds every field and image of the row, so a recycled view shows nothing left over
   * from the item it showed before.
   */
  @Override public View getView(int position, View convertView, ViewGroup parent) {
    HCCollectionBean item = collectionBeans.get(position);
    ViewHolderFile fileViewHolder = null;
    ViewHolderNewsAndChannel newsAndChannelViewHolder = null;

    int viewType = getItemViewType(position);
    if (convertView == null) {
      switch (viewType) {
        case TYPE_FILE:
          convertView = LayoutInflater.from(context)
              .inflate(R.layout.hc_rl_collection_file_item, parent, false);
          fileViewHolder = new ViewHolderFile(convertView);

          convertView.setTag(fileViewHolder);
          break;
        case TYPE_NEW_OR_CHANNEL:
          convertView = LayoutInflater.from(context)
              .inflate(R.layout.hc_rl_collection_news_and_channel_item, parent, false);
          newsAndChannelViewHolder = new ViewHolderNewsAndChannel(convertView);
          convertView.setTag(newsAndChannelViewHolder);
          break;
      }
    } else {
      switch (viewType) {
        case TYPE_FILE:
          fileViewHolder = (ViewHolderFile) convertView.getTag();
          break;
        case TYPE_NEW_OR_CHANNEL:
          newsAndChannelViewHolder = (ViewHolderNewsAndChannel) convertView.getTag();
          break;
      }
    }
    switch (viewType) {
      case TYPE_FILE:
        ImageLoadUtils.loadCircleImage(item.getIcon(), fileViewHolder.iconImageView,
            R.drawable.man_portrait);
        fileViewHolder.titleTextView.setText(item.getName());
        // The stored creation date is passed together with the pattern yyyy-MM-dd HH:mm:ss, so it
        // must be written in that form.
        fileViewHolder.dateTextView.setText(
            Utils.getTimeRecentDescribe(item.getCreationDate(), "yyyy-MM-dd HH:mm:ss"));
        fileViewHolder.fileNameTextView.setText(item.getTitle());
        // Without extra data the size text is cleared and the unknown-type thumbnail is shown, so a
        // recycled row does not keep those of its earlier item.
        if (item.getExtra() != null) {
          String fileSize = item.getExtra().getFileSize();
          String fileType = item.getExtra().getFileType();
          fileViewHolder.fileSizeTextView.setText(fileSize);
          // A file type outside this list gets the unknown-type thumbnail.
          if ("doc".equals(fileType)) {
            fileViewHolder.thumbImageView.setImageResource(R.drawable.hc_file_type_doc);
          } else if ("gif".equals(fileType)) {
            fileViewHolder.thumbImageView.setImageResource(R.drawable.hc_file_type_gif);
          } else if ("image".equals(fileType)) {
            fileViewHolder.thumbImageView.setImageResource(R.drawable.hc_file_type_image);
          } else if ("mp3".equals(fileType)) {
            fileViewHolder.thumbImageView.setImageResource(R.drawable.hc_file_type_mp3);
          } else if ("pdf".equals(fileType)) {
            fileViewHolder.thumbImageView.setImageResource(R.drawable.hc_file_type_pdf);
          } else if ("ppt".equals(fileType)) {
            fileViewHolder.thumbImageView.setImageResource(R.drawable.hc_file_type_ppt);
          } else if ("rar".equals(fileType)) {
            fileViewHolder.thumbImageView.setImageResource(R.drawable.hc_file_type_rar);
          } else if ("txt".equals(fileType)) {
            fileViewHolder.thumbImageView.setImageResource(R.drawable.hc_file_type_txt);
          } else if ("unknow".equals(fileType)) {
            fileViewHolder.thumbImageView.setImageResource(R.drawable.hc_file_type_unknow);
          } else if ("xls".equals(fileType)) {
            fileViewHolder.thumbImageView.setImageResource(R.drawable.hc_file_type_xls);
          } else if ("zip".equals(fileType)) {
            fileViewHolder.thumbImageView.setImageResource(R.drawable.hc_file_type_zip);
          } else {
            fileViewHolder.thumbImageView.setImageResource(R.drawable.hc_file_type_unknow);
          }
        } else {
          fileViewHolder.fileSizeTextView.setText("");
          fileViewHolder.thumbImageView.setImageResource(R.drawable.hc_file_type_unknow);
        }
        break;
      case TYPE_NEW_OR_CHANNEL:
        ImageLoadUtils.loadCircleImage(item.getIcon(), newsAndChannelViewHolder.iconImageView,
            R.drawable.man_portrait);
        newsAndChannelViewHolder.titleTextView.setText(item.getName());
        newsAndChannelViewHolder.dateTextView.setText(
            Utils.getTimeRecentDescribe(item.getCreationDate(), "yyyy-MM-dd HH:mm:ss"));
        newsAndChannelViewHolder.contentTextView.setText(item.getTitle());

        // The thumbnail uses the same circular loader and portrait placeholder as the icon.
        ImageLoadUtils.loadCircleImage(item.getImgUrl(), newsAndChannelViewHolder.thumbImageView,
            R.drawable.man_portrait);
        break;
    }
    return convertView;
  }

  /**
   * Binds views by ids from hc_rl_collection_file_item and is built only for views inflated from
   * that layout.
   */
  class ViewHolderFile {
    ImageView iconImageView;
    TextView titleTextView;
    TextView dateTextView;
    TextView fileNameTextView;
    TextView fileSizeTextView;
    ImageView thumbImageView;

    public ViewHolderFile(View view) {
      iconImageView = (ImageView) view.findViewById(R.id.hc_file_iv_icon);
      thumbImageView = (ImageView) view.findViewById(R.id.hc_file_iv_thumb);
      titleTextView = (TextView) view.findViewById(R.id.hc_file_tv_title);
      dateTextView = (TextView) view.findViewById(R.id.hc_file_tv_date);
      fileNameTextView = (TextView) view.findViewById(R.id.hc_file_tv_file_name);
      fileSizeTextView = (TextView) view.findViewById(R.id.hc_file_tv_file_size);
    }
  }

  /**
   * Binds views by ids from hc_rl_collection_news_and_channel_item and is built only for views
   * inflated from that layout.
   */
  class ViewHolderNewsAndChannel {
    ImageView iconImageView;
    TextView titleTextView;
    TextView dateTextView;
    TextView contentTextView;
    ImageView thumbImageView;

    public ViewHolderNewsAndChannel(View view) {
      iconImageView = (ImageView) view.findViewById(R.id.hc_iv_icon);
      thumbImageView = (ImageView) view.findViewById(R.id.hc_iv_thumb);
      titleTextView = (TextView) view.findViewById(R.id.hc_tv_title);
      dateTextView = (TextView) view.findViewById(R.id.hc_tv_date);
      contentTextView = (TextView) view.findViewById(R.id.hc_tv_content);
    }
  }
}
