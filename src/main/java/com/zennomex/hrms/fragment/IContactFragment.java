/*
 * Declares the callbacks a contact screen receives: loading dialog toggling, web contacts with a
 * business bean, department updates, network errors and company title.
 */
package com.zennomex.hrms.fragment;

import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.bean.DeptInfoBean;
import com.zennomex.hrms.http.NetErrorType;

import java.util.ArrayList;

public interface IContactFragment {
    void showDialog(boolean isShow);
    void onWebContact(ArrayList<ApplicationBean> beanList, ApplicationBeanBiz mBizBean);
    void updateDeptSet(ArrayList<DeptInfoBean> partList);
    void setError(NetErrorType type);
    void setCompanyName(String title);
}
