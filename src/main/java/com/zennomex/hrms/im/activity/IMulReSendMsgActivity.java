/*
 * Callbacks through which a multi-recipient resend screen receives discussions and department
 * contact lists, or learns of a network error.
 */
package com.zennomex.hrms.im.activity;

import com.zennomex.hrms.bean.MulContactBean;
import com.zennomex.hrms.http.NetErrorType;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public interface IMulReSendMsgActivity {
  void setDiscussions(ArrayList<Conversation> mDiscussions);

  void updateDeptList(ArrayList<MulContactBean> deptList);

  void setError(NetErrorType netErrorType);
}
