/*
 * Callbacks a colleague detail screen receives: a network error type or loaded staff details.
 */
package com.zennomex.hrms.activity;

import com.zennomex.hrms.bean.DynamicUserInfoBean;
import com.zennomex.hrms.http.NetErrorType;

public interface IColleagueDetailActivity {
  void setErrorType(NetErrorType errorType);
  void setStuffInfo(DynamicUserInfoBean dynamicStaffBean);
}
