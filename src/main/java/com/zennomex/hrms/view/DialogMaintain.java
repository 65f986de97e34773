/*
 * Builds and shows modal dialogs from layout resources that share a set of view ids: a tip text, a
 * close image and, for builder-made dialogs, titles, images and a bottom button. Each constructor
 * inflates a layout through init. init wires the close image to cancel the dialog and keeps the
 * inflated root, so callers can reach its children through getView. Builder collects texts,
 * colors, images and a listener, then build creates the dialog on the chosen layout and fills or
 * hides each part. DialogSample holds ready-made calls for an update prompt, a fingerprint or
 * gesture prompt and a maintenance notice.
 */
package com.zennomex.hrms.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.StringUtils;

public class DialogMaintain extends Dialog implements View.OnClickListener {
    /**
     * Looked up under txt_tip in every inflated layout, and written by setMaintainMsg; so every
     * layout passed to init must contain txt_tip and img_cancel.
     */
    private TextView txtTip;
    private View view;

    public DialogMaintain(@NonNull Context context) {
        super(context);
        init(context, R.layout.dialog_maintain);
    }

    /**
     * Unlike the other constructors, this one inflates dialog_hmap_maintain rather than
     * dialog_maintain.
     */
    public DialogMaintain(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context, R.layout.dialog_hmap_maintain);
    }

    public View getView() {
        return view;
    }

    public DialogMaintain(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context, R.layout.dialog_maintain);
    }

    /**
     * Used by Builder and showMaintainDialog: applies the borderless style and inflates the given
     * layout instead of a fixed one.
     */
    public DialogMaintain(@NonNull Context context, int res, boolean cancelable) {
        super(context, R.style.Dialog_No_Border);
        init(context,res);
        // Must come after init, because init always turns outside-touch cancel on; a false here
        // blocks both back-key and outside-touch dismissal.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    private void init(Context context, int res) {
        // With a null parent, the layout params on the XML root are not applied; the window sizes
        // the view once setContentView attaches it.
        view = LayoutInflater.from(context).inflate(res, null);
        txtTip = (TextView) view.findViewById(R.id.txt_tip);
        // By default the close image cancels the dialog; Builder.build later replaces this
        // listener with one that forwards to DialogResultListener.
        view.findViewById(R.id.img_cancel).setOnClickListener(this);
        setContentView(view);
        setCanceledOnTouchOutside(true);

    }

    public DialogMaintain setMaintainMsg(String msg) {
        // When StringUtils reports the text as empty, the tip keeps whatever text the layout
        // already shows.
        if (!StringUtils.isEmpty(msg)) {
            txtTip.setText(msg);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        cancel();
    }

    public static class DialogSample {
        /**
         * build passes cancelable true to the constructor; the two calls after build override
         * that, so the back key follows the argument and outside touches never close this dialog.
         */
        public static void showUpdateDialog(Context context, String title, String okString, String updateNotes, boolean cancelable, DialogResultListener listener) {
            Resources resources = context.getResources();
            DialogMaintain dialogMaintain = new Builder(context)
                    .setContent(updateNotes, resources.getColor(R.color.gray))
                    .setContentView(R.layout.dialog_hmap_update)
                    .setBottomButton(okString, resources.getColor(R.color.main_color), listener)
                    .setTopBigImage(R.drawable.ic_update_top)
                    .setMainTitle(title, Color.BLACK)
                    .build();
            dialogMaintain.setCancelable(cancelable);
            dialogMaintain.setCanceledOnTouchOutside(false);
            dialogMaintain.show();
        }

        /**
         * Returns a plain Dialog that is not shown and has no click listeners attached; the caller
         * shows it and handles its dismissal.
         */
        public static Dialog getFingerGestureDialog(Context context, @DrawableRes int topImageRes, @DrawableRes int subImageRes, String title) {
            Dialog dialog = new Dialog(context, R.style.Dialog_No_Border);
            dialog.setContentView(R.layout.dialog_gesture_fingerprint);
            ImageView ivTop = (ImageView) dialog.findViewById(R.id.iv_top_img);
            ivTop.setImageResource(topImageRes);
            ImageView ivSub = (ImageView) dialog.findViewById(R.id.iv_sub_img);
            TextView tvMainTitle = (TextView) dialog.findViewById(R.id.tv_main_title);
            ivSub.setImageResource(subImageRes);
            tvMainTitle.setText(title);
            return dialog;
        }

        public static void showMaintainDialog(Context context, String maintainDescribe) {
            // Uses a built-in default message when no description is given, so setMaintainMsg
            // always receives text to display.
            String message = StringUtils.isEmpty(maintainDescribe) ? "很抱歉，我们正在进行系统维护\n请您稍后访问！" : maintainDescribe;
            // Passing false blocks the back key and outside touches, so the notice stays until the
            // close image calls cancel().
            DialogMaintain dialogMaintain = new DialogMaintain(context, R.layout.dialog_hmap_maintain, false);
            dialogMaintain.setMaintainMsg(message);
            dialogMaintain.show();
        }
    }


    /**
     * 构造者类
     */
    public static class Builder {
        private Context context;
        private DialogResultListener listener;

        private String bottomButtonTitle;
        private String content;
        private String mainTitle;
        private int contentColor;
        private int contentView;
        private int mainTitleColor;
        private int bottomButtonColor;
        /**
         * -1 marks an image as unset, and build then hides that image view.
         */
        private int topBigImage = -1;
        private int subImage = -1;

        private boolean hasTopRightCloseButton = true;  //是否显示右上角的关闭按钮

        public Builder(Context ctx) {
            context = ctx;
            // This is the default layout when setContentView is not called; whichever layout is
            // used must hold every id that build looks up, except iv_sub_img.
            contentView = R.layout.dialog_maintain;
        }

        public Builder setTopBigImage(@DrawableRes int topBigImage) {
            this.topBigImage = topBigImage;
            return this;
        }

        public Builder setSubImage(@DrawableRes int subImage) {
            this.subImage = subImage;
            return this;
        }

        public Builder setContent(String content, @ColorInt int contentColor) {
            this.content = content;
            this.contentColor = contentColor;
            return this;
        }

        public Builder setMainTitle(String mainTitle, @ColorInt int mainTitleColor) {
            this.mainTitle = mainTitle;
            this.mainTitleColor = mainTitleColor;
            return this;
        }

        public int getContentView() {
            return contentView;
        }

        public Builder setContentView(int contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setBottomButton(String bottomButtonTitle, @ColorInt int bottomButtonColor, DialogResultListener listener) {
            this.bottomButtonTitle = bottomButtonTitle;
            this.listener = listener;
            this.bottomButtonColor = bottomButtonColor;
            return this;
        }

        public Builder setHasTopRightCloseButton(boolean hasTopRightCloseButton) {
            this.hasTopRightCloseButton = hasTopRightCloseButton;
            return this;
        }


        public DialogMaintain build() {
            // Passing true makes the dialog cancelable by the back key and outside touch; callers
            // such as showUpdateDialog change this after build returns.
            DialogMaintain maintain = new DialogMaintain(context, contentView, true);
            final DialogMaintain finalMaintain = maintain;
            View view = maintain.getView();

            final TextView tvBottomButton = (TextView) view.findViewById(R.id.tv_bottom_button);
            ImageView imgClose = (ImageView) view.findViewById(R.id.img_cancel);
            imgClose.setVisibility(hasTopRightCloseButton ? View.VISIBLE : View.GONE);

            // Only an empty title hides the button; a click hands the dialog to the listener from
            // setBottomButton, which decides whether to dismiss it.
            if (!"".equals(bottomButtonTitle)) {
                tvBottomButton.setVisibility(View.VISIBLE);
                tvBottomButton.setTextColor(bottomButtonColor);
                tvBottomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBottomClickListener(finalMaintain);
                    }
                });
                tvBottomButton.setText(bottomButtonTitle);
            } else {
                tvBottomButton.setVisibility(View.GONE);
            }

            // Replaces the cancel listener set in init, so tapping close no longer cancels by
            // itself; onCloseClickListener must dismiss the dialog if that is wanted.
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCloseClickListener(finalMaintain);
                }
            });

            ImageView ivTopBigImage = (ImageView) view.findViewById(R.id.iv_top_img);
            if (topBigImage != -1) {
                ivTopBigImage.setVisibility(View.VISIBLE);
                ivTopBigImage.setImageResource(topBigImage);
            } else {
                ivTopBigImage.setVisibility(View.GONE);
            }

            View vSubImg = view.findViewById(R.id.iv_sub_img);
            // Unlike the other views found here, the sub image may be absent from the layout, so
            // the code checks for null before using it.
            if (vSubImg != null) {
                ImageView ivSubBigImage = (ImageView) vSubImg;
                if (subImage != -1) {
                    ivSubBigImage.setVisibility(View.VISIBLE);
                    ivSubBigImage.setImageResource(subImage);
                } else {
                    ivSubBigImage.setVisibility(View.GONE);
                }
            }


            TextView tvMainTitle = (TextView) view.findViewById(R.id.tv_main_title);
            if (!"".equals(mainTitle)) {
                tvMainTitle.setVisibility(View.VISIBLE);
                tvMainTitle.setTextColor(mainTitleColor);
                tvMainTitle.setText(mainTitle);
            } else {
                tvMainTitle.setVisibility(View.GONE);
            }

            TextView tvContent = (TextView) view.findViewById(R.id.txt_tip);
            if (!"".equals(content)) {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(content);
                tvContent.setTextColor(contentColor);
                // Lets long content scroll within the text view.
                tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            } else {
                tvContent.setVisibility(View.GONE);
            }
            maintain.setContentView(view);
            return maintain;
        }
    }


    /**
     * Both callbacks receive the dialog so that the handler can dismiss it or keep it open;
     * build's listeners close nothing on their own.
     */
    public interface DialogResultListener {
        void onCloseClickListener(DialogMaintain dialogMaintain);

        void onBottomClickListener(DialogMaintain dialogMaintain);
    }
}
