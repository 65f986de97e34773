package com.zennomex.hrms.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * Tab button of the main screen: an icon above the label and no radio circle. setDrawableTop
 * swaps the icon, drawn at a fixed 24dp square whatever the image size.
 */
public class MyRadioButton extends RadioButton {

    public MyRadioButton(Context context) {
        this(context, null);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
    }

    public void setDrawableTop(Drawable drawable) {
        if (drawable != null) {
            int size = (int) (24 * getResources().getDisplayMetrics().density + 0.5f);
            drawable.setBounds(0, 0, size, size);
        }
        setCompoundDrawables(null, drawable, null, null);
    }
}
