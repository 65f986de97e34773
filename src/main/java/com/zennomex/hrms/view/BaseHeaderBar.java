/*
 * A title bar view that reads a title color and text from XML attributes, inflates a fixed header
 * layout into itself, and offers setters that reveal and wire its left, right, close and
 * right-text buttons. All three constructors funnel into init, which looks up the child views the
 * setters depend on. Only setRightTextButton hides anything, the right image.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;

/**
 * 通用顶部栏
 */

public final class BaseHeaderBar extends FrameLayout {

    private TextView tvTitle;
    private ImageView ivLeft;
    private ImageView ivRight;
    private ImageView ivClose;
    private TextView tvRight;

    public BaseHeaderBar(Context context) {
        this(context, null);
    }

    public BaseHeaderBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseHeaderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        // Passing defStyleAttr lets a theme attribute supply defaults; both values are read before
        // recycle, after which the TypedArray must not be used.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.BaseHeaderBar, defStyleAttr, 0);
        // 属性下标 0: 标题颜色, 1: 标题文字
        final int color = typedArray.getColor(R.styleable.BaseHeaderBar_title_color,
                getResources().getColor(R.color.app_text_color));
        // A missing title attribute yields null, which the TextView shows as empty.
        CharSequence title = typedArray.getText(R.styleable.BaseHeaderBar_title_text);
        typedArray.recycle();
        // 加载layout
        addView(LayoutInflater.from(getContext()).inflate(R.layout.layout_base_header, this, false));
        tvTitle = (TextView) findViewById(R.id.tv_main_title);
        tvTitle.setTextColor(color);
        tvTitle.setText(title);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvRight = (TextView) findViewById(R.id.tv_right);
    }

    public void setTitle(String title) {
        // Null becomes an empty string so the title is cleared.
        tvTitle.setText(title == null ? "" : title);
    }

    public void setRightImageButton(@DrawableRes int drawable, View.OnClickListener listener) {
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(drawable);
        ivRight.setOnClickListener(listener);
    }

    public void setLeftImageButton(@DrawableRes int drawable, View.OnClickListener listener) {
        ivLeft.setVisibility(View.VISIBLE);
        // An id of 0 or less keeps the layout's icon and only shows the button and sets its
        // listener.
        if (drawable > 0)
            ivLeft.setImageResource(drawable);
        ivLeft.setOnClickListener(listener);
    }

    public void setCloseImageButton(View.OnClickListener listener) {
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(listener);
    }

    public void setRightTextButton(CharSequence text, View.OnClickListener listener) {
        tvRight.setVisibility(View.VISIBLE);
        // Right text and right image share a slot; showing the text hides the image, and GONE also
        // frees its space.
        ivRight.setVisibility(View.GONE);
        tvRight.setText(text);
        tvRight.setOnClickListener(listener);
    }
}
