package com.zennomex.hrms.im.activity;

import com.zennomex.hrms.im.model.StaffInfo;

import java.util.ArrayList;

/**
 * View contract for discussion details. isCreator decides which actions the view offers.
 */
public interface IDiscussionInfoActivity {

    /**
     * 更新适配器的枚举
     *
     * @param staffInfos
     */
    void updateDataSet(ArrayList<StaffInfo> staffInfos);

    /**
     * 设置讨论组名称
     *
     * @param discussionName
     */
    void setName(String discussionName);

    /**
     * 是否为创建者
     *
     * @return
     */
    boolean isCreator();

    /**
     * 退出
     *
     * @param success
     */
    void quit(boolean success);

    /**
     * 设置通知开启
     *
     * @param isOpen
     */
    void setNotficationSwitch(boolean isOpen);

}
