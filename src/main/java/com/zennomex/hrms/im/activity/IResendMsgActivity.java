/*
 * Callbacks that give a resend-message screen its discussions, frequent contacts, department data
 * and company name, or report a network error.
 */
package com.zennomex.hrms.im.activity;

import com.zennomex.hrms.bean.DeptInfoBean;
import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.http.NetErrorType;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public interface IResendMsgActivity {
  void setDiscussions(ArrayList<Conversation> mDiscussions);

  void setOftenCantact(ArrayList<TopContactBean> oftenContacts);

  void setDeptData(ArrayList<DeptInfoBean> deptData);

  void setCompanyName(String companyName);

  void setError(NetErrorType netErrorType);
}
