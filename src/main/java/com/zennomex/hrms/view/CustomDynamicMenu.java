/*
 * A view group that builds a menu header from a list of menu items: setData copies the list,
 * remembers the first item's id, then discards all children and rebuilds them. The rebuild makes a
 * vertical container holding a horizontal title row whose first child is a small image.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.DynamicMenu;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

/**
 * 动态菜单
 */

public class CustomDynamicMenu extends ViewGroup {

    private ArrayList<DynamicMenu> dataList;
    private String firstId = "";

    public CustomDynamicMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomDynamicMenu(Context context) {
        this(context, null);
    }

    public CustomDynamicMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setData(ArrayList<DynamicMenu> data) {
        // The list is reused and cleared, so it holds its own copy and later changes to the
        // caller's list don't show here; a null argument throws at addAll.
        if (dataList == null) dataList = new ArrayList<>();
        else dataList.clear();

        dataList.addAll(data);
        // An empty list skips this, so firstId keeps the previous call's value, or the empty
        // string on first use.
        if (dataList.size() > 0) {
            firstId = dataList.get(0).getId();
        }

        removeAllViews();
        inits();
    }

    private void inits() {
        LinearLayout ll = new LinearLayout(Utils.getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        addView(ll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout titleLayout = new LinearLayout(Utils.getContext());
        ll.addView(titleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(40)));
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView tvDraw = new ImageView(Utils.getContext());
        tvDraw.setImageDrawable(Utils.getDrawable(R.drawable.dynamicmenu_tv_left));
        // The image is a narrow bar, Utils.dp2px(4) wide by Utils.dp2px(20) tall, with
        // Utils.dp2px(10) of right margin before whatever follows in the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dp2px(4), Utils.dp2px(20));
        lp.rightMargin = Utils.dp2px(10);
        titleLayout.addView(tvDraw, lp);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }
}
