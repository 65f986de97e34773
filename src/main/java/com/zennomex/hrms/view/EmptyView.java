/*
 * Placeholder for pages with no content, with two looks: a no-data look set from XML attributes
 * and a fixed no-network look. isErrorView records which look was applied last. Each show method
 * rewrites the texts, image and button only when the other look is current, then flips the flag.
 * The button passes taps to the listener together with that flag.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.StringUtils;

public class EmptyView extends RelativeLayout {
    private TextView tvMainTitle;
    private TextView tvSubTitle;
    private TextView tvButton;
    private ImageView ivPic;
    private int image;
    private String mainMessage;
    private String subMessage;
    private String buttonText;
    private OnButtonClickListener listener;
    /**
     * Starts true so that the first showNoData call during construction fills in the attribute
     * values; after that, true means the network look is on screen.
     */
    private boolean isErrorView = true;


    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs, defStyleAttr);
    }

    public EmptyView(@NonNull Context context) {
        this(context, null);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initFromAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.layout_empty_page, this);
        tvMainTitle = (TextView) findViewById(R.id.tv_title);
        tvSubTitle = (TextView) findViewById(R.id.tv_subtitle);
        tvButton = (TextView) findViewById(R.id.btn_action);
        ivPic = (ImageView) findViewById(R.id.iv_pic);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView, defStyleAttr, 0);
        // The id is 0 when the attribute is absent, and the strings read below are null when
        // theirs are absent.
        image = typedArray.getResourceId(R.styleable.EmptyView_empty_image, 0);
        mainMessage = typedArray.getString(R.styleable.EmptyView_empty_main_message);
        subMessage = typedArray.getString(R.styleable.EmptyView_empty_sub_message);
        buttonText = typedArray.getString(R.styleable.EmptyView_empty_text_button);

        // Applies the XML content once so that later showNoData calls can skip rewriting it, then
        // hides the view until a caller asks for one of the looks.
        showNoData();
        setVisibility(GONE);

        typedArray.recycle();
    }

    private void onButtonClick() {
        if (listener != null) {
            // The flag reflects the look shown at tap time: false for no data, true after
            // showNetworkBlockedView.
            listener.onClick(tvButton, isErrorView);
        }
    }

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void showNoData() {
        setVisibility(VISIBLE);
        if (isErrorView) {
            tvMainTitle.setText(mainMessage);
            tvSubTitle.setText(subMessage);
            tvButton.setText(buttonText);
            ivPic.setImageResource(image);
            // With no button text from XML the button is hidden, so a button the network look made
            // visible does not carry over.
            if (!StringUtils.isEmpty(buttonText)) {
                tvButton.setText(buttonText);
                tvButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonClick();
                    }
                });
                tvButton.setVisibility(VISIBLE);
            } else {
                tvButton.setVisibility(GONE);
            }
        }
        isErrorView = false;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showNetworkBlockedView() {
        setVisibility(VISIBLE);
        // Skipped when the network look is already applied; the button is made visible here even
        // if the no-data look had hidden it.
        if (!isErrorView) {
            tvMainTitle.setText("无法连接到网络");
            tvSubTitle.setText("请检查网络设置后重试");
            tvButton.setText("刷新");
            ivPic.setImageResource(R.drawable.ic_no_network);
            tvButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick();
                }
            });
            tvButton.setVisibility(VISIBLE);
        }

        isErrorView = true;
    }

    public interface OnButtonClickListener {
        void onClick(TextView btn, boolean isErrorView);
    }
}
