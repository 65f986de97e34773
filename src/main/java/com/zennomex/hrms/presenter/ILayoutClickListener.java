/*
 * Callbacks for a tap or a long press on the list item at a position.
 */
package com.zennomex.hrms.presenter;

//list 点击接口
public interface ILayoutClickListener {

    void clickItem(int position);

    void longClickItem(int position);
}
