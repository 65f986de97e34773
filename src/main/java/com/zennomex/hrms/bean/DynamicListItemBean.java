/*
 * Plain holder for one list item built by setListViewData. It stores an icon URL, title, target
 * URL, author, count and type as strings, plus an int height. The accessors only store and return
 * references, with no checks.
 */
package com.zennomex.hrms.bean;

public class DynamicListItemBean {

    private String mIconUrl;
    private String mTitle;
    /**
     * Filled from the item's "height" key, which setListViewData reads with getInt.
     */
    private int height;
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    private String mTagetUrl;



    public String getmAuthor() {
        return mAuthor;
    }

    public String getmCount() {
        return mCount;
    }

    public String getmType() {
        return mType;
    }

    public void setmAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
    }

    public void setmCount(String mCount) {
        this.mCount = mCount;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    private String mAuthor;
    private String mCount;
    private String mType;

    public String getmIconUrl() {

        return mIconUrl;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmTagetUrl() {
        return mTagetUrl;
    }

    public void setmIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setmTagetUrl(String mTagetUrl) {
        this.mTagetUrl = mTagetUrl;
    }


}
