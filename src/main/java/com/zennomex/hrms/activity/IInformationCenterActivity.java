/*
 * Callback through which an information center screen receives a new list of details.
 */
package com.zennomex.hrms.activity;

import com.zennomex.hrms.bean.InformationDetailBean;

import java.util.ArrayList;

public interface IInformationCenterActivity {
  void updateDataList(ArrayList<InformationDetailBean> list);
}
