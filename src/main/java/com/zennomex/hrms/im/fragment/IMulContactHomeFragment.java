/*
 * Receives the group list that MulContactHomeFragment shows in its expandable list.
 */
package com.zennomex.hrms.im.fragment;

import com.zennomex.hrms.bean.MulContactBean;

import java.util.ArrayList;

public interface IMulContactHomeFragment{
    void updateDeptList(ArrayList<MulContactBean> mulContactBeans);

}
