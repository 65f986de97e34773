/*
 * Declares one abstract callback taking a RecyclerView view holder and an item position, for
 * subclasses to implement.
 */
package com.zennomex.hrms.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Recyclerview中的item点击监听
 */
public abstract class OnRecyclerViewItemClickListener {
    public abstract void onItemClick(RecyclerView.ViewHolder vh, int position);
}
