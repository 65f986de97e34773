/*
 * View contract that GroupMembersActivity implements: loading state, selection checks and toggles,
 * search, list refresh, current-user checks, the delete count and the delete result.
 */
package com.zennomex.hrms.im.activity;

import com.zennomex.hrms.im.model.StaffInfo;

import java.util.ArrayList;

/**
 * 群组成员列表界面的接口
 */
public interface IGroupMembersActivity {
    void setProgress(boolean isShow);


    void toggleCheck(StaffInfo staffInfo);

    void search(String contain);

    void updateDataSet(ArrayList<StaffInfo> staffInfos);

    boolean isChecked(StaffInfo staffInfo);

    boolean isCurrentUser(String userId);

    void onDeleteResult(boolean isSuccess, String msg);

    void updateDeleteNum(int size);
}
