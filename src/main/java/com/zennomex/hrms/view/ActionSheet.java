/*
 * Builds and shows a bottom-anchored menu dialog whose views are created in code on each showMenu
 * call. The setters and addItems only store state, so callers configure the sheet first and then
 * call showMenu; any later change appears only on the next showMenu call. Items keep the order of
 * the addItems calls. An item click dismisses the dialog and then passes the item's index to the
 * listener, if one is set. The cancel row, and touches outside when enabled, only dismiss.
 */
package com.zennomex.hrms.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bottom menu sheet: an optional title, the items in the order they were added and a cancel
 * button. Tapping an item reports its position (0 for the first added) and closes the sheet;
 * cancel only closes it.
 */
public class ActionSheet extends Dialog {
    /**
     * Grows with every addItems call and is never cleared, so adding the same text twice shows it
     * twice.
     */
    private final List<String> items = new ArrayList<>();
    private String title;
    /**
     * Default label of the cancel row; setCancelButtonTitle replaces it.
     */
    private String cancelTitle = "取消";
    /**
     * May stay null; item clicks then only dismiss the sheet.
     */
    private MenuItemClickListener itemClickListener;

    public ActionSheet(Context context) {
        super(context);
        // A window feature must be requested before content is set, and showMenu sets the content
        // later, so the request is made here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCancelButtonTitle(String title) {
        this.cancelTitle = title;
    }

    public void addItems(String... titles) {
        items.addAll(Arrays.asList(titles));
    }

    public void setItemClickListener(MenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void showMenu() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFEFEFF4);

        LinearLayout group = new LinearLayout(context);
        group.setOrientation(LinearLayout.VERTICAL);
        // A null title leaves out both the title row and its line. With a title, the line is added
        // even when there are no items.
        if (title != null) {
            TextView tvTitle = createRow(context, title, 0xFF8F8F8F, 13);
            group.addView(tvTitle);
            group.addView(createLine(context));
        }
        for (int i = 0; i < items.size(); i++) {
            // Copied into a final local so each listener keeps its own index rather than reading
            // the loop variable.
            final int position = i;
            TextView item = createRow(context, items.get(i), 0xFF1E88E5, 17);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            group.addView(item);
            // Lines go only between items: with three items, lines follow indexes 0 and 1 but not
            // 2.
            if (i < items.size() - 1) {
                group.addView(createLine(context));
            }
        }
        root.addView(group);

        TextView cancel = createRow(context, cancelTitle, 0xFF333333, 17);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves a gap above the cancel row through which the root background shows.
        cancelParams.topMargin = dp(context, 8);
        cancel.setLayoutParams(cancelParams);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // The transparent background, bottom gravity and full-width layout place the sheet
            // flush along the bottom edge without the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        show();
    }

    /**
     * Gives the title, item and cancel rows one look, differing only in text, colour and size. The
     * 50dp minimum height keeps rows with short labels the same height.
     */
    private static TextView createRow(Context context, String text, int color, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.WHITE);
        textView.setMinHeight(dp(context, 50));
        textView.setPadding(dp(context, 10), dp(context, 8), dp(context, 10), dp(context, 8));
        return textView;
    }

    private static View createLine(Context context) {
        View line = new View(context);
        line.setBackgroundColor(0xFFE0E0E0);
        // The height is 1 raw pixel, not dp, so the line stays a single pixel on every density.
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return line;
    }

    /**
     * Converts dp to pixels, rounding to nearest: 8dp at density 1.5 gives 12 + 0.5 = 12.5,
     * truncated to 12.
     */
    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }
}
