/*
 * Builds flat OrgStruct lists for the organisation views from three sources: department and staff
 * lists, top contacts, and external contacts. Each entry wraps exactly one DeptInfo or one
 * StaffInfo and leaves the other null.
 */
package com.zennomex.hrms.im.model;

import android.support.annotation.Nullable;

import com.zennomex.hrms.bean.ExternalContactBean;
import com.zennomex.hrms.bean.TopContactBean;

import java.util.ArrayList;
import java.util.List;

public class OrgStructBiz {

    /**
     * Departments come first, then staff, each in its original order; a null list is skipped. For
     * example, 2 departments and 3 staff give 5 entries, with indices 0 and 1 holding departments
     * and 2 to 4 holding staff.
     */
    public ArrayList<OrgStruct> getOrgStructList(ArrayList<DeptInfo> deptInfoList, ArrayList<StaffInfo> staffInfoList) {
        ArrayList<OrgStruct> orgStructList = new ArrayList<>();
        if (deptInfoList != null) {
            for (int i = 0; i < deptInfoList.size(); i++) {
                OrgStruct orgStruct = new OrgStruct();
                orgStruct.setDeptInfo(deptInfoList.get(i));
                orgStructList.add(orgStruct);
            }
        }
        if (staffInfoList != null) {
            for (int i = 0; i < staffInfoList.size(); i++) {
                OrgStruct orgStruct = new OrgStruct();
                orgStruct.setStaffInfo(staffInfoList.get(i));
                orgStructList.add(orgStruct);
            }
        }
        return orgStructList;
    }

    /**
     * Converts the contacts through StaffInfoBiz, then wraps each resulting StaffInfo in its own
     * entry, in the order returned.
     */
    public ArrayList<OrgStruct> getOrgStructList(ArrayList<TopContactBean> data) {
        ArrayList<OrgStruct> orgStructList = new ArrayList<>();
        StaffInfoBiz staffInfoBiz = new StaffInfoBiz();
        ArrayList<StaffInfo> staffInfoList = staffInfoBiz.getStaffInfoList(data);
        for (int i = 0; i < staffInfoList.size(); i++) {
            OrgStruct orgStruct = new OrgStruct();
            orgStruct.setStaffInfo(staffInfoList.get(i));
            orgStructList.add(orgStruct);
        }
        return orgStructList;
    }

    /**
     * data must be non-null, because the for-each loop iterates over it directly. Each contact
     * becomes a new StaffInfo, with the id, name, avatar and corp name copied over.
     */
    public ArrayList<OrgStruct> getOrgStructList(
            List<ExternalContactBean> data, @Nullable String type) {
        ArrayList<OrgStruct> orgStructList = new ArrayList<>();
        for (ExternalContactBean externalContactBean : data) {
            OrgStruct orgStruct = new OrgStruct();
            StaffInfo staffInfo = new StaffInfo();
            staffInfo.setUserIdOrAccount(externalContactBean.getUserId());
            staffInfo.setUserName(externalContactBean.getUserName());
            staffInfo.setAvatar(externalContactBean.getAvatar());
            staffInfo.setCropName(externalContactBean.getCorpName());
            orgStruct.setStaffInfo(staffInfo);
            orgStructList.add(orgStruct);
        }
        return orgStructList;
    }
}
