/*
 * Declares the callbacks an information screen receives: a new message list, and success or
 * failure of loading schedule data.
 */
package com.zennomex.hrms.fragment;

import com.zennomex.hrms.bean.MessageBean;
import com.zennomex.hrms.bean.ScheduleDataBean;

import java.util.ArrayList;

public interface IIformationFragment {
    void updateDataList(ArrayList<MessageBean> data) ;
    void onGetScheduleDataSuccess(ArrayList<ScheduleDataBean> scheduleDataBeans);
    void onGetScheduleDataError();
}
