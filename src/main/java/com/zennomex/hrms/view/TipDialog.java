/*
 * Builds a rounded prompt dialog from a fixed layout. Builder collects the texts and button
 * listeners, and create() inflates the layout, hides empty text views and absent buttons, and
 * wires each shown button. The dialog window is made transparent so only the rounded white
 * background shows. The divider, the button row and the line above it are shown or hidden from
 * which buttons exist.
 */
package com.zennomex.hrms.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zennomex.hrms.R;

/**
 * Prompt dialog with an optional title, remark, content and up to two buttons. It is built with
 * {@link Builder}; a button click calls its listener with BUTTON_POSITIVE or BUTTON_NEGATIVE and
 * then closes the dialog.
 */
public class TipDialog extends Dialog {

    public TipDialog(@NonNull Context context) {
        super(context);
        // A window feature must be requested before content is set, so it happens here, before
        // create() calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 构造者类; every setter returns the builder, and create() builds a new dialog from the
     * current values each time it is called.
     */
    public static class Builder {
        /**
         * All values are optional; a null text hides its view or button.
         */
        private Context context;
        private String title;
        private String remark;
        private String content;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public TipDialog create() {
            final TipDialog dialog = new TipDialog(context);
            // Inflating with no parent leaves the root unattached until setContentView.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            // The white fill and the 8dp radius are drawn on the content view; the transparent
            // window background set below lets the corners show.
            background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
            view.setBackground(background);

            showText((TextView) view.findViewById(R.id.tv_tip_title), title);
            showText((TextView) view.findViewById(R.id.tv_tip_remark), remark);
            showText((TextView) view.findViewById(R.id.tv_tip_content), content);

            TextView tvPositive = (TextView) view.findViewById(R.id.tv_tip_positive);
            TextView tvNegative = (TextView) view.findViewById(R.id.tv_tip_negative);
            // A button exists whenever its text is non-null, so an empty string still shows one,
            // unlike showText, which hides empty text.
            boolean hasPositive = positiveText != null;
            boolean hasNegative = negativeText != null;
            bindButton(dialog, tvPositive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, tvNegative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // The divider only stands between two buttons; the button row goes when there is none.
            view.findViewById(R.id.v_tip_button_divider).setVisibility(hasPositive && hasNegative ? View.VISIBLE : View.GONE);
            // The button row and the line above it share one visibility: shown when at least one
            // button exists.
            int rowVisibility = hasPositive || hasNegative ? View.VISIBLE : View.GONE;
            view.findViewById(R.id.ll_tip_buttons).setVisibility(rowVisibility);
            view.findViewById(R.id.v_tip_line).setVisibility(rowVisibility);

            dialog.setContentView(view);
            Window window = dialog.getWindow();
            if (window != null) {
                // Without a transparent window background, the window's own background would show
                // around the rounded corners.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }

        private static void showText(TextView textView, String text) {
            // Null and empty text both hide the view, so its space collapses.
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            }
        }

        private static void bindButton(final TipDialog dialog, TextView button, String text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional and runs first; the dialog closes afterwards either
                    // way, and the isShowing check skips dismissal when the listener already
                    // closed it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
