package com.zennomex.hrms.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.utils.ImageLoadUtils;

/**
 * Row holder of {@link CommonAdapter}: keeps the row view and caches the child views looked up by
 * id, so each id is searched only once per row.
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * Reuses the holder of a recycled row, or inflates a new row.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    public View getViewById(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public void setTextView(int viewId, String text) {
        ((TextView) getViewById(viewId)).setText(text);
    }

    public void setViewVisibility(int viewId, int visibility) {
        getViewById(viewId).setVisibility(visibility);
    }

    /**
     * Loads the image at url with rounded corners, showing placeholderRes while it loads, when it
     * fails or when url is empty.
     */
    public void setRoundImage(int viewId, String url, int placeholderRes) {
        ImageLoadUtils.loadRoundImage(url, (ImageView) getViewById(viewId), placeholderRes);
    }
}
