/*
 * Shows search results as one flat list in which category title rows, content rows and "check
 * more" rows are told apart by each item's type field. Results arrive page by page through addAll,
 * which puts each batch under the title row of its menuType and remembers in mapIndex where the
 * next batch of that menuType should go. setFinished then ends loading for a category: it hides
 * the title's spinner, or drops the title when the first page came back empty. Clicks on rows and
 * on the call icon are passed to the Callback.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final String TAG = "SearchRecyclerAdapter";
    public static final int TYPE_CATEGORY_TITLE = 0;
    public static final int TYPE_MORE = 1;
    public static final int TYPE_CONTENT = 2;

    /**
     * The list is shared with the caller, which passes it in and may fill it through add; it is
     * changed here in place.
     */
    private ArrayList<SearchData> data;
    private Context context;
    private Callback callback;
    /**
     * Search term used to highlight matches in content rows; it is empty until the first addAll.
     */
    private String key = "";

    /**
     * Maps a menuType to the list index where that category's next page is inserted. It is only
     * filled once a title row for that type has been found, and clearAll empties it.
     */
    private Map<String, Integer> mapIndex = new HashMap<>();

    public SearchRecyclerAdapter(Context context, ArrayList<SearchData> data, Callback callback) {
        this.data = data;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Only the first title row whose menuType matches is updated. A first page (pageIndex 0) with
     * zero results removes that title, so an empty category leaves no header. Otherwise the title
     * stays and its progress bar is hidden. onEmpty fires whenever the list ends up empty, even if
     * no title matched.
     */
    public void setFinished(int pageIndex, int counts, String menuType) {
        for (int i = 0, len = data.size(); i < len; i++) {
            SearchData dat = data.get(i);
            Log.d(TAG, "setFinished: " + dat.type + " " + menuType + " " + dat.menuType);
            if (dat.type == TYPE_CATEGORY_TITLE && menuType.equals(dat.menuType)) {
                if (pageIndex == 0 && counts == 0) {
                    data.remove(dat);
                } else {
                    dat.showProgress = false;
                }
                notifyDataSetChanged();
                break;
            }
        }
        if (data.size() == 0 && callback != null) {
            callback.onEmpty();
        }
    }

    private void onPhoneClicked(String phone) {
        if (callback != null) {
            callback.onPhoneClicked(phone);
        }
    }

    private void onItemClicked(int pos, SearchData data) {
        if (callback != null) {
            callback.onItemClicked(pos, data);
        }
    }

    private void onCheckMore(int pos, SearchData data) {
        if (callback != null) {
            callback.onCheckMore(pos, data);
        }
    }

    /**
     * View types other than the three constants give a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_CATEGORY_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_list_item_category_title, parent, false);
            holder = new CategoryTitleViewHolder(view);

        } else if (viewType == TYPE_MORE) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_list_item_checkmore, parent, false);
            holder = new CheckMoreViewHolder(view);

        } else if (viewType == TYPE_CONTENT) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_list_item_content, parent, false);
            holder = new ContentViewHolder(view);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // pos and sData are captured when the row is bound, so the click listeners report the
        // position and item as they were at bind time.
        final int pos = position;
        final SearchData sData = data.get(pos);
        final int type = holder.getItemViewType();
        if (type == TYPE_CATEGORY_TITLE) {
            final CategoryTitleViewHolder h = (CategoryTitleViewHolder) holder;
            // setText hides the title only for an empty string.
            setText(h.tvTitle, sData.title);
            h.progressBar.setVisibility(sData.showProgress ? View.VISIBLE : View.GONE);

        } else if (type == TYPE_MORE) {
            final CheckMoreViewHolder h = (CheckMoreViewHolder) holder;
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCheckMore(pos, sData);
                }
            });

        } else if (type == TYPE_CONTENT) {
            final ContentViewHolder h = (ContentViewHolder) holder;
            // titleRight is appended after a space. Utils.highlightedText is given the search key
            // and a highlight colour and returns HTML, which Html.fromHtml turns into styled text.
            String title = sData.title + " " + sData.titleRight;
            String content = Utils.highlightedText(title, key, "#F96F68");
            Spanned colored = Html.fromHtml(content);
            h.tvTitle.setText(colored);

            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(pos, sData);
                }
            });
            // The call icon shows only when a non-empty phone is present. Its listener is attached
            // only in that case.
            if (sData.phone == null || "".equals(sData.phone)) {
                h.ivCall.setVisibility(View.GONE);
            } else {
                h.ivCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPhoneClicked(sData.phone);
                    }
                });
                h.ivCall.setVisibility(View.VISIBLE);
            }

            int defImg;
            if (sData.gender != null && sData.gender.equals("0")) {
                defImg = R.drawable.man_portrait;
            } else {
                defImg = R.drawable.man_portrait;
            }
            // ImageLoadUtils is given a default drawable to pass along with the icon URL.
            ImageLoadUtils.loadImage(sData.icon, h.civAvatar, defImg);
            // An empty or null subtitle hides the view. Otherwise the subtitle is highlighted with
            // the same key and colour as the title.
            if (sData.subtitle == null || "".equals(sData.subtitle)) {
                h.tvSubtitle.setVisibility(View.GONE);
            } else {
                h.tvSubtitle.setVisibility(View.VISIBLE);
                String subContent = Utils.highlightedText(sData.subtitle, key, "#F96F68");
                h.tvSubtitle.setText(Html.fromHtml(subContent));
            }
        }
    }

    /**
     * The key is stored even when the batch is empty, so later binds highlight with it. The first
     * item's menuType decides where the whole batch goes.
     */
    public void addAll(String key, ArrayList<SearchData> data, int pageSize) {
        this.key = key;
        int dSize = data.size();

        if (dSize > 0) {
            String currentType = data.get(0).menuType;
            Integer index = mapIndex.get(currentType);
            if (index == null) {
                // On the first page of a category, the batch goes right after its title row. With
                // the title at 3 and 5 items, the items fill 4 to 8 and 8 (i + dSize) is stored.
                // If no title matches, nothing is inserted.
                for (int i = 0, len = this.data.size(); i < len; i++) {
                    SearchData searchData = this.data.get(i);
                    if (searchData.type == TYPE_CATEGORY_TITLE && searchData.menuType.equals(currentType)) {
                        int insertIdx = i + 1;
                        this.data.addAll(insertIdx, data);
                        mapIndex.put(currentType, i + dSize);
                        notifyDataSetChanged();
                        break;
                    }
                }
            } else {
                // A later page is inserted at the stored index. With index 8, 2 items and pageSize
                // 5, the items fill 8 and 9. Because the batch is short, the row now at 10 (the
                // one that sat at 8 before) is removed, and 10 is stored.
                this.data.addAll(index, data);
                if (dSize < pageSize) {
                    this.data.remove(index + dSize);
                }
                mapIndex.put(currentType, index + dSize);
                notifyDataSetChanged();
            }
        }
    }

    public void clearAll() {
        data.clear();
        mapIndex.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without notifying the RecyclerView; the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void add(SearchData data) {
        this.data.add(data);
    }

    private void setText(TextView view, String text) {
        if (!"".equals(text)) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The stored type field is used as the view type, so it must be one of the three TYPE
        // constants.
        return data.get(position).type;
    }

    private class CheckMoreViewHolder extends RecyclerView.ViewHolder {

        public CheckMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class CategoryTitleViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        ProgressBar progressBar;

        CategoryTitleViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_loading);
        }
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        CircleImageView civAvatar;
        TextView tvSubtitle;
        ImageView ivCall;

        ContentViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            civAvatar = (CircleImageView) itemView.findViewById(R.id.iv_icon);
            tvSubtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
            ivCall = (ImageView) itemView.findViewById(R.id.iv_call);
        }
    }


    /**
     * One row of the list. type picks the layout and menuType groups rows by category.
     * showProgress starts true, so a title row shows its spinner until setFinished clears it.
     */
    public static class SearchData {
        public int type;
        public String menuType;
        public String title;
        public String titleRight;
        public String icon;
        public String subtitle;
        public Object data;
        public String phone;
        public int idx;
        public String gender;
        public boolean showProgress = true;
        public boolean end = false;

        public ApplicationBean applicationBean;

        @Override
        public String toString() {
            return "SearchData{" +
                    "type=" + type +
                    ", menuType='" + menuType + '\'' +
                    ", title='" + title + '\'' +
                    ", titleRight='" + titleRight + '\'' +
                    ", icon='" + icon + '\'' +
                    ", subtitle='" + subtitle + '\'' +
                    ", data=" + data +
                    ", phone='" + phone + '\'' +
                    ", idx=" + idx +
                    ", gender='" + gender + '\'' +
                    ", showProgress=" + showProgress +
                    ", end=" + end +
                    ", applicationBean=" + applicationBean +
                    '}';
        }

        public SearchData(int type, String menuType) {
            this.type = type;
            this.menuType = menuType;
        }
    }

    /**
     * Receives row clicks, call-icon taps and "check more" taps with the bound position. onEmpty
     * is called when setFinished leaves the list empty.
     */
    public interface Callback {
        void onCheckMore(int idx, SearchData searchData);

        void onPhoneClicked(String phone);

        void onItemClicked(int idx, SearchData searchData);

        void onEmpty();
    }
}
