/*
 * Lets an implementer receive a DynamicStaffBean list or a NetErrorType through two setters.
 */
package com.zennomex.hrms.activity;

import com.zennomex.hrms.bean.DynamicStaffBean;
import com.zennomex.hrms.http.NetErrorType;

import java.util.ArrayList;

public interface IUserInfoActivity {
    void setStuffInfoList(ArrayList<DynamicStaffBean> list);
    void setErrorType(NetErrorType errorType);
}
