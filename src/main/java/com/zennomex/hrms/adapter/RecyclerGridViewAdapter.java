/*
 * Adapts ApplicationBean entries to a RecyclerView grid. onCreateViewHolder inflates a grid item
 * through Utils.inflate, and the holder caches its icon and label views. onBindViewHolder fills
 * them from the entry at the bound position. The list is kept by reference from the constructor.
 */
package com.zennomex.hrms.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

/**
 * GridView类型数据的适配器
 *
 */
public class RecyclerGridViewAdapter extends RecyclerView.Adapter<RecyclerGridViewAdapter.GridViewViewHolder> {

    private ArrayList<ApplicationBean> mDataList;

    public RecyclerGridViewAdapter(ArrayList<ApplicationBean> data) {
        mDataList = data;
    }

    /**
     * Method for initialization of GridItemView.
     */
    @Override
    public GridViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Utils.inflate is given no parent and viewType is not consulted, so every cell uses the
        // same layout.
        View view = Utils.inflate(R.layout.layout_application_gridview_item);
        return new GridViewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GridViewViewHolder viewHolder, int pos) {
        // Set image and text of this item.
        viewHolder.textView.setText(mDataList.get(pos).getMenuName());
        // The icon loads from the entry's menu icon URL, with default_application_icon passed
        // alongside it.
        ImageLoadUtils.loadImage(mDataList.get(pos).getMenuIcon(), viewHolder.imageView,
                R.drawable.default_application_icon);

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Class of GridViewViewHolder
     */
    public class GridViewViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView textView;

        /**
         * Views are found once here, so binding only sets text and image.
         */
        public GridViewViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.id_application_three_menu_icon);
            textView = (TextView) itemView.findViewById(R.id.id_application_three_menu_text);
        }
    }
}
