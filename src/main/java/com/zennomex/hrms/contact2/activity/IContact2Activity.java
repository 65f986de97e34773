/*
 * Declares the callbacks that the contact-selection adapters use to read and change the selection
 * of staff and departments, plus hooks for navigation, progress, errors and the selected count.
 * Staff are keyed by a user id or account together with an account number, and departments by an
 * organization id together with an id.
 */
package com.zennomex.hrms.contact2.activity;

import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.model.DeptInfo;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.model.StaffInfo;

import java.util.ArrayList;

public interface IContact2Activity {
    void onSelect(ArrayList<StaffInfo> staffInfos);

    void setStaffCheck(StaffInfo staffInfo);

    void setStaffUnCheck(String userIdOrAccount, String accountNumber);

    void setDeptCheck(DeptInfo deptInfo);

    void setDeptUnCheck(String organizationId, String id);

    boolean isAllChecked(ArrayList<OrgStruct> data);

    void checkAll(ArrayList<OrgStruct> data);

    void unCheckAll(ArrayList<OrgStruct> data);

    boolean isStaffChecked(String userIdOrAccount, String accountNumber);

    boolean isDeptChecked(String organizationId, String id);

    void setError(NetErrorType errorType);

    void showProgressDialog(boolean isShow);

    void toContactSearchFrag();

    void updateStaffNum(String numStr);

    void showMaxNumDialog();

    void setLoad(boolean isLoad);

    void toContactListFrag(String orgId, String deptId);

    /**
     * The home adapter asks this for each frequent contact and makes that contact's checkbox
     * non-clickable when it returns true.
     */
    boolean isBaseStaffByAccountNumber(String accountNumber);

    void toCustomerSupplierFrag(String type, String orgId);
}
