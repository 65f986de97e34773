/*
 * Combines an icon and a title, inflated from a layout into this LinearLayout, into one reusable
 * tile whose setters update the two child views.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.StringUtils;

public class SubAppViewGroup extends LinearLayout {
    private Drawable drawable;
    private String title;
    private ImageView mIcon;
    private TextView mTitle;


    public SubAppViewGroup(Context context) {
        this(context, null);
    }

    public SubAppViewGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubAppViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this group as the root attaches the layout's views to it, so the
        // findViewById calls below find them among its children.
        inflater.inflate(R.layout.sub_app_viewgroup, this);


        mIcon = (ImageView) findViewById(R.id.img_icon);
        mTitle = (TextView) findViewById(R.id.txt_title);
    }

    public void setTitle(String title) {
        this.title = title;
        // An empty title leaves the previous text on screen, although the new value is still
        // stored.
        if (!StringUtils.isEmpty(title))
            mTitle.setText(title);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // A null drawable is stored but leaves the previous image showing.
        if (drawable != null)
            mIcon.setImageDrawable(drawable);
        invalidate();

    }

    /**
     * Sets the image straight from the resource id and records the id.
     */
    public void setImageResource(int resId) {
        this.resId = resId;
        mIcon.setImageResource(resId);
    }

    private int resId;

    public ImageView getImageView() {
        return mIcon != null ? mIcon : null;
    }

    public TextView getTextView() {
        return mTitle != null ? mTitle : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
