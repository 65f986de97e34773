/*
 * Lets an implementer receive a DynamicUserInfoBean list or a NetErrorType through two setters.
 */
package com.zennomex.hrms.activity;

import com.zennomex.hrms.bean.DynamicUserInfoBean;
import com.zennomex.hrms.http.NetErrorType;

import java.util.ArrayList;

public interface IUserInfoActivity {
    void setStuffInfoList(ArrayList<DynamicUserInfoBean> list);
    void setErrorType(NetErrorType errorType);
}
