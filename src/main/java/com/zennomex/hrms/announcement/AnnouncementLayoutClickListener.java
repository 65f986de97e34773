/*
 * Callback the announcement list uses to report taps and long presses by row position.
 */
package com.zennomex.hrms.announcement;

/**
 * 公告条目点击接口
 */
public interface AnnouncementLayoutClickListener {
    void clickItem(int position);

    void longClickItem(int position);
}
