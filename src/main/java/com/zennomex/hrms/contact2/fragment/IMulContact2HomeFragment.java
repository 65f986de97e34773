/*
 * Receives the groups that make up the multi-company contact home screen.
 */
package com.zennomex.hrms.contact2.fragment;

import com.zennomex.hrms.bean.MulContactBean;

import java.util.ArrayList;

/**
 * 多部门通讯录主界面接口
 */

public interface IMulContact2HomeFragment {
    void updateDeptList(ArrayList<MulContactBean> mulContactBeans);
}
