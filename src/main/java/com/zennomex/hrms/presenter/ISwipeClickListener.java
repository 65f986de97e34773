package com.zennomex.hrms.presenter;

import android.view.ViewGroup;

/**
 * 向上滑出按钮控件Listener
 */
public interface ISwipeClickListener {

    /**
     * 删除
     * @param position
     */
    void deleteItem(int position);

    /**
     * 置顶或取消置顶
     * @param position
     */
    void setTop(final int position, final boolean istop, ViewGroup parent);

    /**
     * 点击Item
     * @param position
     */
    void clickItem(int position);
}
