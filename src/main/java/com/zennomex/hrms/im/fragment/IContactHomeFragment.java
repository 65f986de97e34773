/*
 * Callbacks through which a contact home screen receives the company name, department list,
 * often-contacted entries and network errors.
 */
package com.zennomex.hrms.im.fragment;

import com.zennomex.hrms.bean.DeptInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.model.OrgStruct;

import java.util.ArrayList;

public interface IContactHomeFragment {
    void setCompanyName(String localizedName);

    void setDeptData(ArrayList<DeptInfoBean> deptInfoBeans);

    void setError(NetErrorType errorType);

    void setOftenContactData(ArrayList<OrgStruct> topContactBeans);

}
