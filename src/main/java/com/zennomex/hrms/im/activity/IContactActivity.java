package com.zennomex.hrms.im.activity;

import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.model.DeptInfo;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.model.StaffInfo;

import java.util.ArrayList;

import javax.annotation.Nullable;

/**
 * View contract for contact selection. Selection state is tracked for departments by deptId plus
 * orgId, and for staff by userId.
 */
public interface IContactActivity {

    /**
     * 设置加载标识
     *
     * @param isLoad 显示/消除
     */
    void setLoad(boolean isLoad);

    /**
     * 是否 已勾选 部门成员
     *
     * @param orgStructs
     * @return
     */
    boolean isAllChecked(ArrayList<OrgStruct> orgStructs);

    /**
     * 是否 已勾选 部门成员
     *
     * @param deptId
     * @return
     */
    boolean isDeptChecked(String orgId, String deptId);

    /**
     * 是否 已勾选 部门成员
     *
     * @param userId
     * @return
     */
    boolean isStaffChecked(String userId);


    /**
     * 是否 已选中的部门成员 在 基础数据中
     *
     * @param userId
     * @return
     */
    boolean isBaseStaff(String userId);

    /**
     * 将部门添加到checkDeptInfos
     *
     * @param info
     */
    void setDeptCheck(DeptInfo info);

    /**
     * 将部门从checkDeptInfos移除
     *
     * @param deptId
     */
    void setDeptUnCheck(String orgId, String deptId);


    /**
     * 将员工添加到checkStaffInfos
     *
     * @param info
     */
    void setStaffCheck(StaffInfo info);

    /**
     * 将员工从checkStaffInfos移除
     *
     * @param userId
     */
    void setStaffUnCheck(String userId);

    /**
     * 批量勾选
     *
     * @param orgStructs
     */
    void checkAll(ArrayList<OrgStruct> orgStructs);

    /**
     * 批量取消勾选
     *
     * @param orgStructs
     */
    void unCheckAll(ArrayList<OrgStruct> orgStructs);

    /**
     * 更新选择的总人数
     *
     * @param numText
     */
    void updateStaffNum(String numText);


    /**
     * fragment切换
     */
    void toContactListFrag(String orgId, String deptId);

    /**
     * fragment切换
     */
    void toContactSearchFrag();


    /**
     * fragment切换
     *
     * @param type
     * @param organizationId
     */
    void toCustomerSupplierFrag(String type, String organizationId);


    /**
     * 弹出等待界面
     *
     * @param show
     */
    void showProgressDialog(boolean show);

    /**
     * 弹出对话框提示信息
     *
     * @param tip
     * @param canConfirm
     */
    void showTipDialog(String tip, boolean canConfirm);


    /**
     * @param content
     * @param targetId
     * @param title
     * @param mode
     * @param password
     */
    void showErrorGroupDialog(String content, String targetId, String title, int mode, @Nullable String password);

    /**
     * 重启群聊界面
     *
     * @param groupId
     */
    void toGroup(String groupId, String groupName, int mode);
    /**
     * 重启群聊界面
     *
     * @param groupId
     */
    void toSecretGroup(String groupId, String groupName, int mode, String password);

    /**
     * 重启聊天列表界面
     */
    void showRestartDialog(String errorCode);

    /**
     * Shows the error state matching the network failure type.
     */
    void setError(NetErrorType netErrorType);

    /**
     * Opens a discussion instead of a group, with the same arguments as toGroup.
     */
    void toDiscussion(String discussionId, String discussionName, int mode);
}
