package com.zennomex.hrms.im.activity;

import com.zennomex.hrms.im.model.StaffInfo;

import java.util.ArrayList;

/**
 * View contract for discussion member selection. Check state lives behind isChecked and
 * toggleCheck.
 */
public interface IDiscussionListActivity {


    /**
     * 更新适配器的枚举
     *
     * @param staffInfos
     */
    void updateDataSet(ArrayList<StaffInfo> staffInfos);

    /**
     * 是否选中了当前用户
     *
     * @param staffInfo
     * @return
     */
    boolean isChecked(StaffInfo staffInfo);

    /**
     * 是否是当前账户的用户
     *
     * @param userId
     * @return
     */
    boolean isCurrentUser(String userId);

    /**
     * 用户选择或者取消选择
     *
     * @param staffInfo
     */
    void toggleCheck(StaffInfo staffInfo);

    /**
     * Receives the number of selected members for the delete label.
     */
    void updateDeleteNum(int length);

    void search(String keyword);

}
