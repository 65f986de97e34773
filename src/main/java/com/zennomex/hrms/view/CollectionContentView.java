/*
 * Shows one favorites entry: setData stores the bean and rebuilds the children from scratch,
 * choosing a layout by the entry's collect type. Only the type "channel" gets a layout, with the
 * push title as text and the push image as thumbnail; any other type leaves the view empty.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.CollectionBean;
import com.zennomex.hrms.utils.ImageLoadUtils;

/**
 * 我的收藏内容布局
 */

public class CollectionContentView extends FrameLayout {

    private CollectionBean bean;

    public CollectionContentView(@NonNull Context context) {
        this(context, null);
    }

    public CollectionContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectionContentView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(CollectionBean bean) {
        this.bean = bean;
        initView();
    }

    private void initView() {
        // Clearing first makes repeated setData calls replace the previous content instead of
        // stacking it.
        removeAllViews();

        // bean must be non-null here; setData is the only caller and passes its argument through
        // unchecked.
        String type = bean.getCollectType();

        if ("channel".equals(type)) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_collection_item_channel, this, false);

            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            ImageView ivThumb = (ImageView) view.findViewById(R.id.iv_thumb);
            tvContent.setText(bean.getPushListTitle());
            ImageLoadUtils.loadImage(bean.getPushImg(), ivThumb, 0);
            addView(view);
        }

    }
}
