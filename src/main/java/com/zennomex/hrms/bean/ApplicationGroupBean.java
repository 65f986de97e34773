/*
 * Holds one menu category, with its title, icon string and apps, as filled by ApplicationBeanBiz
 * through setmDataList.
 */
package com.zennomex.hrms.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 所有应用的分组 首页//所属类型的组列表
 */
public class ApplicationGroupBean implements Serializable{
    private String title;
    private String icon;
    /**
     * Starts empty. setmDataList swaps in the caller's list object, and add appends to whichever
     * list is current.
     */
    private ArrayList<ApplicationBean> mDataList = new ArrayList<>();


    public String getTitle() {
        return title;
    }

    public ApplicationGroupBean() {
    }

    public void setmDataList(ArrayList<ApplicationBean> mDataList) {
        this.mDataList = mDataList;
    }


    public ArrayList<ApplicationBean> getmDataList() {
        return mDataList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void add(ApplicationBean applicationMenuBean) {
        mDataList.add(applicationMenuBean);
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        // The icon is left out of this text.
        return "ApplicationGroupBean{" +
                "title='" + title + '\'' +
                ", mDataList=" + mDataList +
                '}';
    }
}
