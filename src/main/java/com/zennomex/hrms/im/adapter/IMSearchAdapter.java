/*
 * Feeds a ListView of search results from a list of ConversationInfo, mapping each entry's numeric
 * type to one of four row layouts: section headers, result rows, "more" rows and a loading row.
 * getItemViewType picks the layout. getView inflates it only when no recycled view is given,
 * caches its child views in a ViewHolder, and then binds the entry's name, description, avatar and
 * category label on every call. The keyword set through setKeyword is read at bind time, so rows
 * bound after a change highlight the new keyword. The list given to the constructor is kept by
 * reference, so changes to it show once the list is redrawn.
 */
package com.zennomex.hrms.im.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

public class IMSearchAdapter extends BaseAdapter {
    private static final String TAG = "IMSearchAdapter";
    /**
     * View type ids returned by getItemViewType; the list view requires them to lie between 0 and
     * getViewTypeCount() minus one.
     */
    private static final int TITLE = 0;
    private static final int ITEM = 1;
    private static final int SEARCH_MORE = 2;
    private static final int TYPE_LOAD = 3;

    /**
     * Entries shown in display order; it is the caller's own list object, so its size and contents
     * drive getCount and every bind.
     */
    private ArrayList<ConversationInfo> data;

    private LayoutInflater layoutInflater;

    /**
     * Text highlighted in names and descriptions; it stays empty until setKeyword is called.
     */
    private String keyword = "";

    public IMSearchAdapter(Context context, ArrayList<ConversationInfo> data) {
        super();
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position.
     */
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot rather than the entry when
        // the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the four ids TITLE, ITEM, SEARCH_MORE and TYPE_LOAD so that each layout gets
        // its own recycling pool.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Entry type 5 maps to TITLE, 7 to SEARCH_MORE, 8 to TYPE_LOAD and every other value to
        // ITEM; for example, an entry of type 3 gets the ITEM layout.
        return data.get(position).getType() == 5 ? TITLE : data.get(position).getType() == 7
                ? SEARCH_MORE : data.get(position).getType() == 8 ? TYPE_LOAD : ITEM;
    }

    /**
     * Get a View that displays the data at the specified position in the data set.
     *
     * @param position    The position of the item within the adapter's data set of the item whose view
     *                    we want.
     * @param convertView The old view to reuse, if possible.
     * @param parent      The parent that this view will eventually be attached to.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The list hands back only a convertView built for the same view type, so the holder in
        // its tag already has the fields this type needs.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (getItemViewType(position)) {
                case TITLE:
                    convertView = layoutInflater.inflate(R.layout.item_im_search_title, null);
                    holder.txtName = (TextView) convertView.findViewById(R.id.txt_title);
                    holder.viewBack = convertView.findViewById(R.id.view_back);
                    break;
                case ITEM:
                    convertView = layoutInflater.inflate(R.layout.item_im_search_conversation, null);
                    holder.imageAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
                    holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
                    holder.txtDescribe = (TextView) convertView.findViewById(R.id.txt_describe);
                    holder.txtCategory = (TextView) convertView.findViewById(R.id.tv_category);
                    break;
                case SEARCH_MORE:
                    convertView = layoutInflater.inflate(R.layout.item_im_search_more, null);
                    holder.txtMore = (TextView) convertView.findViewById(R.id.txt_more);
                    break;
                // The loading row binds no data, so its holder keeps all fields null.
                case TYPE_LOAD:
                    convertView = layoutInflater.inflate(R.layout.item_im_search_load, null);
                    break;
            }
            // Storing the holder on the row lets a recycled view skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        switch (getItemViewType(position)) {
            case TITLE:
                holder.txtName.setText(data.get(position).getTargetName());
                // view_back is hidden only for a header at the very top of the list and shown for
                // headers further down; it is set both ways because rows are recycled.
                if (position == 0) {
                    holder.viewBack.setVisibility(View.GONE);
                } else {
                    holder.viewBack.setVisibility(View.VISIBLE);
                }
                break;
            case ITEM:
                //头像
                if (data.get(position).getType() == 2 || data.get(position).getType() == 4) {
                    holder.imageAvatar.setImageResource(R.drawable.rc_default_discussion_portrait);
                } else if (data.get(position).getType() == 9 || data.get(position).getType() == 10) {
                    holder.imageAvatar.setImageResource(R.drawable.rc_default_group_portrait);
                    ImageLoadUtils.loadImage(data.get(position).getTargetUrl(), holder.imageAvatar,
                            R.drawable.rc_default_group_portrait);
                } else {
                    holder.imageAvatar.setImageResource(R.drawable.avatar_default);
                    ImageLoadUtils.loadImage(data.get(position).getTargetUrl(),
                            holder.imageAvatar, R.drawable.man_portrait);
                }

                //描述
                if (data.get(position).getType() == 2 || data.get(position).getType() == 1 || data.get(position).getType() == 9) {
                    holder.txtName.setText(data.get(position).getTargetName());
                    holder.txtDescribe.setVisibility(View.VISIBLE);
                    holder.txtDescribe.setText(String.format("%s条相关聊天记录", data.get(position).getDescribe()));
                    // The category label shows only when isInsideGroup is exactly "Y"; otherwise
                    // it is set back to GONE so a recycled row does not keep it.
                    if (!StringUtils.isEmpty(data.get(position).getIsInsideGroup())
                            && "Y".equals(data.get(position).getIsInsideGroup())) {
                        holder.txtCategory.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtCategory.setVisibility(View.GONE);
                    }
                } else {
                    holder.txtDescribe.setVisibility(View.GONE);
                }

                // Types 3, 4 and 10 show the name with the keyword highlighted in the given color;
                // the helper's result is parsed with Html.fromHtml, so it is expected to return
                // markup.
                if (data.get(position).getType() == 4
                        || data.get(position).getType() == 3 || data.get(position).getType() == 10) {

                    String name = Utils.highlightedText(data.get(position).getTargetName(), keyword, "#F96F68");
                    holder.txtName.setText(Html.fromHtml(name));

                    if (!StringUtils.isEmpty(data.get(position).getDescribe())) {
                        holder.txtDescribe.setVisibility(View.VISIBLE);
                        String describe = Utils.highlightedText(data.get(position).getDescribe(), keyword, "#F96F68");
                        holder.txtDescribe.setText(Html.fromHtml(describe));
                    } else {
                        // Only type 3 falls back to department info when the description is empty;
                        // for example, a type 3 entry with an empty describe value and non-empty
                        // dept info shows the highlighted dept info.
                        if (data.get(position).getType() == 3 && !StringUtils.isEmpty(data.get(position).getDeptInfo())) {
                            holder.txtDescribe.setVisibility(View.VISIBLE);
                            String describe = Utils.highlightedText(data.get(position).getDeptInfo(), keyword, "#F96F68");
                            holder.txtDescribe.setText(Html.fromHtml(describe));
                        } else {
                            holder.txtDescribe.setVisibility(View.GONE);
                        }
                    }
                    if (!StringUtils.isEmpty(data.get(position).getIsInsideGroup())
                            && "Y".equals(data.get(position).getIsInsideGroup())) {
                        holder.txtCategory.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtCategory.setVisibility(View.GONE);
                    }
                }
                break;
            case SEARCH_MORE:
                // The text of the more row comes from the entry's target name.
                holder.txtMore.setText(data.get(position).getTargetName());
                break;
        }

        return convertView;
    }

    public final class ViewHolder {
        ImageView imageAvatar;
        TextView txtName;
        TextView txtDescribe;
        TextView txtCategory;
        TextView txtMore;
        View viewBack;
    }
}
