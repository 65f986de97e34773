/*
 * Feeds a RecyclerView of cards, each with an image, a title, an author, a count and a type. The
 * constructor copies the caller's items into the adapter's own list, so later changes to the
 * caller's list are not seen. Each bind sets the image height from the bean, loads the image,
 * fills the texts and attaches a tap handler. The tap handler opens BaseOpenNetViewActivity with
 * the item's target URL.
 */
package com.zennomex.hrms.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.DynamicListItemBean;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

public class DynamicRecyclerViewAdapter extends RecyclerView.Adapter<DynamicRecyclerViewAdapter.DynamicViewHolder> {
    /**
     * Initialised at declaration and only filled through addAll, so it is never null. A null list
     * passed to the constructor throws in addAll.
     */
    private ArrayList<DynamicListItemBean> mDataList = new ArrayList<>();

    public DynamicRecyclerViewAdapter(ArrayList<DynamicListItemBean> dataList) {
        mDataList.addAll(dataList);
    }

    @Override
    public DynamicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = Utils.inflate(R.layout.layout_dynamic_recyclerview_item, parent, false);
        return new DynamicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DynamicViewHolder holder, final int position) {

        ViewGroup.LayoutParams layoutParams = holder.mImageiew.getLayoutParams();
        // The stored height, in pixels, is used directly as the image height.
        layoutParams.height = mDataList.get(position).getHeight();
        // Setting the params back is what applies the changed height to the view.
        holder.mImageiew.setLayoutParams(layoutParams);

        ImageLoadUtils.loadImage(mDataList.get(position).getmIconUrl(), holder.mImageiew, R.drawable.application_banner);
        holder.mInformation.setText(mDataList.get(position).getmTitle());
        holder.mTvAuthor.setText(mDataList.get(position).getmAuthor());
        // Appending "" turns the count into text. An int passed on its own would be taken by
        // setText as a string resource id.
        holder.mTvCOunt.setText(mDataList.get(position).getmCount() + "");
        holder.mTvType.setText(mDataList.get(position).getmType());
        holder.mConntainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The URL is passed under the extra key "target_url", and the opened activity must
                // read it with the same key.
                Intent intent = new Intent(Utils.getContext(), BaseOpenNetViewActivity.class);
                intent.putExtra("target_url",mDataList.get(position).getmTagetUrl());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Utils.getContext().startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Holds the card's views, found once when the holder is created.
     */
    public class DynamicViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageiew;
        private TextView mInformation;
        private TextView mTvAuthor;
        private TextView mTvType;
        private ViewGroup mConntainer;
        private TextView mTvCOunt;


        public DynamicViewHolder(View itemView) {
            super(itemView);
            this.mImageiew = (ImageView) itemView.findViewById(R.id.id_dynamic_recyclerview_item_img);
            this.mInformation = (TextView) itemView.findViewById(R.id.id_dynamic_recyclerview_item_tvinfor);
            this.mTvAuthor = (TextView) itemView.findViewById(R.id.id_dynamic_recyclerview_item_author);
            this.mTvType = (TextView) itemView.findViewById(R.id.id_dynamic_recyclerview_item_type);
            this.mTvCOunt = (TextView) itemView.findViewById(R.id.id_dynamic_recyclerview_item_count);
            this.mConntainer = (ViewGroup) itemView.findViewById(R.id.id_dynamic_recyclerview_item_container);

        }
    }
}
