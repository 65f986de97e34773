/*
 * Callback reporting the position of a clicked banner item.
 */
package com.zennomex.hrms.view.banner.listener;

/**
 * 轮播图点击
 */
public interface OnBannerListener {
    /**
     * Takes the position of the clicked banner item.
     */
    void OnBannerClick(int position);
}
