/*
 * Plain holder for one department's view: its id and name, its child departments, its staff, and a
 * second department list that DeptOrgInfoBiz fills from a separate source.
 */
package com.zennomex.hrms.im.model;

import java.util.ArrayList;

public class DeptOrgInfo {
    private String departmentId;
    private String departmentName;
    /**
     * The lists start null; DeptOrgInfoBiz.getDeptOrgInfo is where a null list may be replaced by
     * an empty one.
     */
    private ArrayList<DeptInfo> childDeptList;
    private ArrayList<StaffInfo> stafList;
    /**
     * Filled from the deptInfo key through a Gson parse, not from childrenDept.
     */
    private ArrayList<DeptInfo> levelDeptList;

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public ArrayList<DeptInfo> getChildDeptList() {
        return childDeptList;
    }

    public void setChildDeptList(ArrayList<DeptInfo> childDeptList) {
        this.childDeptList = childDeptList;
    }

    public ArrayList<StaffInfo> getStafList() {
        return stafList;
    }

    public void setStafList(ArrayList<StaffInfo> stafList) {
        this.stafList = stafList;
    }

    public ArrayList<DeptInfo> getLevelDeptList() {
        return levelDeptList;
    }

    public void setLevelDeptList(ArrayList<DeptInfo> levelDeptList) {
        this.levelDeptList = levelDeptList;
    }
}
