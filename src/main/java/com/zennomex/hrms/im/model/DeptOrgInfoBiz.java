/*
 * Builds a DeptOrgInfo from one department JSON object, doing all the work at construction time.
 * The constructor runs four steps in order, each reading one or two keys. Any missing key aborts
 * construction with JSONException, so no partial object is returned. childrenDept is read as a
 * JSONArray and parsed strictly, while deptStaff and deptInfo are read as Strings holding nested
 * JSON and handed to the string parsers.
 */
package com.zennomex.hrms.im.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeptOrgInfoBiz {
    private DeptOrgInfo deptOrgInfo;
    private DeptInfoBiz deptInfoBiz;
    private StaffInfoBiz staffInfoBiz;

    public DeptOrgInfoBiz(JSONObject json) throws JSONException {
        this.deptOrgInfo = new DeptOrgInfo();
        this.deptInfoBiz = new DeptInfoBiz();
        this.staffInfoBiz = new StaffInfoBiz();
        setParentInfo(json);
        setChildDeptList(json);
        setStaffList(json);
        setLevelDeptList(json);
    }

    private void setParentInfo(JSONObject json) throws JSONException {
        String departmentId = json.getString("departmentId");
        String departmentName = json.getString("departmentName");
        deptOrgInfo.setDepartmentId(departmentId);
        deptOrgInfo.setDepartmentName(departmentName);
    }

    private void setChildDeptList(JSONObject json) throws JSONException {
        JSONArray childrenArray = json.getJSONArray("childrenDept");
        ArrayList<DeptInfo> childDeptInfoList = deptInfoBiz.getDeptInfoList(childrenArray);
        deptOrgInfo.setChildDeptList(childDeptInfoList);
    }

    private void setStaffList(JSONObject json) throws JSONException {
        String deptStaff = json.getString("deptStaff");
        ArrayList<StaffInfo> staffInfoList = staffInfoBiz.getStaffInfoList(deptStaff);
        deptOrgInfo.setStafList(staffInfoList);
    }

    private void setLevelDeptList(JSONObject json) throws JSONException {
        String deptInfo = json.getString("deptInfo");
        ArrayList<DeptInfo> levelDeptList = deptInfoBiz.getDeptInfoList(deptInfo);
        deptOrgInfo.setLevelDeptList(levelDeptList);
    }

    /**
     * Fills at most one null list per call, checking staff first, then child departments, then the
     * level list. The child list built from a JSONArray is never null, so in practice only the
     * staff list or the level list can be replaced.
     */
    public DeptOrgInfo getDeptOrgInfo() {
        if (deptOrgInfo.getStafList() == null) {
            deptOrgInfo.setStafList(new ArrayList<StaffInfo>());
        } else if (deptOrgInfo.getChildDeptList() == null) {
            deptOrgInfo.setChildDeptList(new ArrayList<DeptInfo>());
        } else if (deptOrgInfo.getLevelDeptList() == null) {
            deptOrgInfo.setLevelDeptList(new ArrayList<DeptInfo>());
        }
        return deptOrgInfo;
    }
}
