/*
 * Drives a contact picker that gathers chosen staff and departments and then creates, or invites
 * people into, a RongIM discussion, a server-side group or a password-protected group. Three lists
 * are shared across calls: baseStaffList holds people who are locked as selected, checkStaffList
 * holds picked staff and checkDeptList holds picked departments; every toggle recomputes the
 * headcount and pushes it to the view. On confirm, createOrInviteToDiscussion posts the chosen
 * departments to the server to expand them into staff. doResponse then snapshots checkStaffList
 * into copyStaffList, merges the new staff and dispatches on Mode. Create requests chain into the
 * matching invite request with the returned group id, and failure paths restore the snapshot so
 * the user can retry.
 */
package com.zennomex.hrms.im.presenter;

import android.widget.Toast;

import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.http.OkHttpLongTimeOutClientManager;
import com.zennomex.hrms.im.activity.ContactActivity;
import com.zennomex.hrms.im.activity.IContactActivity;
import com.zennomex.hrms.im.model.DeptInfo;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.model.GroupInfoBiz;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.model.OrgStructBiz;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.model.StaffInfoBiz;
import com.zennomex.hrms.utils.AesUtil;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivityPresenter {
    /**
     * Log tag used by the LogUtils calls in the invite paths.
     */
    private static final String TAG="ContactActivityPresente";
    /**
     * 基准人员（已在组内或当前用户），不可取消选中
     */
    private ArrayList<StaffInfo> baseStaffList;
    //选中的人员列表
    private ArrayList<StaffInfo> checkStaffList;
    //选中的部门列表
    private ArrayList<DeptInfo> checkDeptList;
    //请求前选中人员列表的备份，失败时用于恢复
    private ArrayList<StaffInfo> copyStaffList = new ArrayList<>();
    /**
     * Holds the last value computed by updateSelectedNum; dialogs and guards call getSelectedNum
     * directly instead of reading this field.
     */
    private int totalMembers = 0;
    /**
     * Sent to the group-creation endpoint as "Y" or "N".
     */
    private boolean isInside = true;
    /**
     * When not empty, appended as an organizationId query parameter to the create-group and
     * join-group URLs.
     */
    private String orgId;
    //当前面板的目标ID
    private String targetId;
    //当前面板的名称
    private String title;
    //讨论组、群组或密码房的称呼
    private String alais;
    /**
     * Saved account of the current user; getMemberIds drops it so the user is never sent as an
     * invitee.
     */
    private String userId;
    //当前Activity的模式
    private int Mode;
    /**
     * staffInfoBiz parses the "rows" string of the department-expansion response; orgStructBiz
     * merges department and staff selections for getCheckList.
     */
    private StaffInfoBiz staffInfoBiz;
    private OrgStructBiz orgStructBiz;
    //视图接口
    private IContactActivity iContactActivity;
    //密信房密码
    private String password;
    //密信房失效时间
    private String time;
    //密钥
    public static final String key = "YOUR_AES_KEY_16B";
    /**
     * The mode decides how the current user and the base staff seed the two lists. Example with
     * MODE_CREATE and baseStaffs [A]: baseStaffList becomes [me, A] and checkStaffList [me, A],
     * and getSelectedNum later subtracts one so the count is 1. With MODE_GROUP_CREATE and [A]:
     * checkStaffList becomes [A] and baseStaffList [me, A]. If baseStaffs holds only the current
     * user, checkStaffList stays empty. Other modes leave checkStaffList empty and keep
     * baseStaffList as given.
     */
    public ContactActivityPresenter(boolean isInside, int mode, IContactActivity iContactActivity, ArrayList<StaffInfo> baseStaffs, String targetId, String titile, String orgId) {
        this.orgId =orgId;
        this.isInside = isInside;
        this.Mode = mode;
        staffInfoBiz = new StaffInfoBiz();
        orgStructBiz = new OrgStructBiz();
        this.iContactActivity = iContactActivity;
        checkDeptList = new ArrayList<DeptInfo>();
        checkStaffList = new ArrayList<StaffInfo>();
        // The caller's list is kept by reference, so the insertions of the current user below are
        // also visible in the list the caller passed in.
        this.baseStaffList = baseStaffs;
        this.targetId = targetId;
        this.title = titile;
        // A null argument becomes an empty list, so the loops over baseStaffList need no null
        // checks.
        if (baseStaffList == null)
        {
            baseStaffList = new ArrayList<StaffInfo>();
        }
        userId = SharedPreferenceUtils.getSavedUserAcount();
        // Entry for the current user built from saved preferences; it is only inserted in the
        // create modes below.
        StaffInfo staffInfo = new StaffInfo();
        staffInfo.setAccountNumber(userId);
        staffInfo.setUserIdOrAccount(userId);
        staffInfo.setUserName(SharedPreferenceUtils.getSaveUserName());
        //若当前模式是 创建讨论组
        if (Mode == ContactActivity.MODE_CREATE) {
            //将当前用户加入组成员基准集合中
            baseStaffList.add(0, staffInfo);
            //将基准用户添加到选中的成员集合中
            checkStaffList.addAll(baseStaffList);
        }
        else if (Mode == ContactActivity.MODE_GROUP_CREATE || Mode == ContactActivity.MODE_GROUP_SECRET_CREATE) {
            //如果用户集合只有这个用户本身，直接跳过不添加。
            if (baseStaffList.size() == 1 && baseStaffList.get(0).getUserIdOrAccount().equals(staffInfo.getUserIdOrAccount())) {
            }
            //否则添加全部
            else {
                // Copies the base staff into the selection before the current user is prepended,
                // so in the group-create modes the current user is locked but not in
                // checkStaffList.
                checkStaffList.addAll(baseStaffList);
            }
            //组成员基准集合中加入当前用户
            baseStaffList.add(0, staffInfo);
        }
        // The label picked here is inserted into every tip dialog and toast text; any mode not
        // named below, MODE_CREATE and MODE_INVITE included, gets the discussion label.
        if (Mode == ContactActivity.MODE_GROUP_CREATE || Mode == ContactActivity.MODE_GROUP_INVITE) {
            alais = "群组";
        }
        else if (Mode == ContactActivity.MODE_GROUP_SECRET_CREATE || Mode == ContactActivity.MODE_GROUP_SECRET_INVITE) {
            alais = "密码房";
        }
        else {
            alais = "讨论组";
        }
    }

    /**
     * Stores the room password and expiry choice as given; createSecretHouse and
     * inviteToSecretGroup read them, so this must run before confirming in the password-room
     * modes.
     */
    public  void setSecretHExtra(String password, String time){
        this.password = password;
        this.time = time;
    }

    public void initData() {
    }

    /**
     * 获得选中的部门和人员列表
     */
    public ArrayList<OrgStruct> getCheckList() {
        // Merges the current department and staff selections into one list of OrgStruct entries.
        return orgStructBiz.getOrgStructList(checkDeptList, checkStaffList);
    }

    /**
     * 设置表项的Checked 状态
     *
     * @param staffInfo
     */
    public void setStaffCheck(StaffInfo staffInfo) {
        // Base staff already count as checked through isStaffChecked, so they are never added to
        // checkStaffList a second time.
        if (staffInfo == null || isBaseStaff(staffInfo.getUserIdOrAccount())) {
            return;
        }
        // Duplicates are detected by getUserIdOrAccount; a match returns early without touching
        // the count.
        for (int i = 0; i < checkStaffList.size(); i++) {
            String accountNumber = checkStaffList.get(i).getUserIdOrAccount();
            if (staffInfo.getUserIdOrAccount() != null && staffInfo.getUserIdOrAccount().equals(accountNumber)) {
                return;
            }
        }
        // The count is refreshed only when a new entry is actually added.
        checkStaffList.add(staffInfo);
        updateSelectedNum();
    }
    /**
     * 取消表项的Checked 状态
     *
     * @param accountNumber
     */
    public void setStaffUnCheck(String accountNumber) {
        // Base staff cannot be unchecked; the call returns without refreshing the count.
        if (isBaseStaff(accountNumber)) {
            return;
        }
        // Removes the first entry with the same id and stops; the count is refreshed even when
        // nothing matched.
        for (int i = 0; i < checkStaffList.size(); i++) {
            String id = checkStaffList.get(i).getUserIdOrAccount();
            if (accountNumber != null && accountNumber.equals(id)) {
                checkStaffList.remove(i);
                break;
            }
        }
        updateSelectedNum();
    }
    /**
     * 设置表项的Checked 状态
     *
     * @param deptInfo
     */
    public void setDeptCheck(DeptInfo deptInfo) {
        if (deptInfo == null) {
            return;
        }
        // A department is identified by its id together with its organization id, so the same
        // department id under two organizations gives two separate entries.
        for (int i = 0; i < checkDeptList.size(); i++) {
            String id = checkDeptList.get(i).getId();
            String org = checkDeptList.get(i).getOrganizationId();
            if (deptInfo.getId() != null && deptInfo.getId().equals(id) && deptInfo.getOrganizationId()!=null && deptInfo.getOrganizationId().equals(org)) {
                return;
            }
        }
        checkDeptList.add(deptInfo);
        updateSelectedNum();
    }
    /**
     * 取消表项的Checked 状态
     *
     * @param org
     * @param deptId
     */
    public void setDeptUnCheck(String org,String deptId) {
        // Both ids must be non-null and match for an entry to be removed; only the first match is
        // removed.
        for (int i = 0; i < checkDeptList.size(); i++) {
            String id = checkDeptList.get(i).getId();
            String organization = checkDeptList.get(i).getOrganizationId();
            if (deptId != null && deptId.equals(id) && org != null && org.equals(organization)) {
                checkDeptList.remove(i);
                break;
            }
        }
        updateSelectedNum();
    }
    /**
     * 人员项是否被选中
     *
     * @param accountNumber
     * @return
     */
    public boolean isStaffChecked(String accountNumber) {
        // Looks in checkStaffList first and then in baseStaffList, so locked members read as
        // checked even when they are not in checkStaffList.
        for (int i = 0; i < checkStaffList.size(); i++) {
            String id = checkStaffList.get(i).getUserIdOrAccount();
            if (accountNumber != null && accountNumber.equals(id)) {
                return true;
            }
        }
        for (int i = 0; i < baseStaffList.size(); i++) {
            String id = baseStaffList.get(i).getUserIdOrAccount();
            if (accountNumber != null && accountNumber.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 部门项是否被选中
     *
     * @param deptId
     * @return
     */
    public boolean isDeptChecked(String org,String deptId) {
        // Uses the same id plus organization pair as setDeptCheck and setDeptUnCheck.
        for (int i = 0; i < checkDeptList.size(); i++) {
            String id = checkDeptList.get(i).getId();
            String organization = checkDeptList.get(i).getOrganizationId();
            if (deptId != null && deptId.equals(id) && org!=null && org.equals(organization)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 全选
     * @param orgStructs
     */
    public void checkAll(ArrayList<OrgStruct> orgStructs) {
        // Each item goes through setStaffCheck or setDeptCheck, so base staff and duplicates are
        // skipped and the count is pushed once per item. An item carrying both staff and
        // department is treated as staff.
        if (orgStructs == null) {
            return;
        }
        for (int i = 0; i < orgStructs.size(); i++) {
            OrgStruct orgStruct = orgStructs.get(i);
            if (orgStruct.getStaffInfo() != null) {
                this.setStaffCheck(orgStruct.getStaffInfo());
            } else if (orgStruct.getDeptInfo() != null) {
                this.setDeptCheck(orgStruct.getDeptInfo());
            }
        }
    }
    /**
     * 全不选
     * @param orgStructs
     */
    public void unCheckAll(ArrayList<OrgStruct> orgStructs) {
        // Mirrors checkAll; base staff stay selected because setStaffUnCheck ignores them.
        if (orgStructs == null) {
            return;
        }
        for (int i = 0; i < orgStructs.size(); i++) {
            OrgStruct orgStruct = orgStructs.get(i);
            if (orgStruct.getStaffInfo() != null) {
                this.setStaffUnCheck(orgStruct.getStaffInfo().getUserIdOrAccount());
            } else if (orgStruct.getDeptInfo() != null) {
                this.setDeptUnCheck(orgStruct.getDeptInfo().getOrganizationId(),orgStruct.getDeptInfo().getId());
            }
        }
    }

    /*
    * 是否是基准员工
    * @param
    * @return
    * */
    public boolean isBaseStaff(String accountNumber) {
        // Matching uses getUserIdOrAccount; a null account is never treated as base staff.
        for (int i = 0; i < baseStaffList.size(); i++) {
            if (accountNumber != null && accountNumber.equals(baseStaffList.get(i).getUserIdOrAccount())) {
                return true;
            }
        }
        return false;
    }
    /**
     * 判断当前的列表是否是全部被选中
     *
     * @param orgStructs
     * @return
     */
    public boolean isAllChecked(ArrayList<OrgStruct> orgStructs) {
        // Returns false at the first department or staff item that is not checked; base staff
        // count as checked, and an empty list gives true.
        for (int i = 0; i < orgStructs.size(); i++) {
            if (orgStructs.get(i).getDeptInfo() != null) {
                boolean isChecked = isDeptChecked(orgStructs.get(i).getDeptInfo().getOrganizationId(),orgStructs.get(i).getDeptInfo().getId());
                if (isChecked == false) {
                    return false;
                }
            }
            if (orgStructs.get(i).getStaffInfo() != null) {
                boolean isChecked = isStaffChecked(orgStructs.get(i).getStaffInfo().getUserIdOrAccount());
                if (isChecked == false) {
                    return false;
                }
            }
        }
        return true;
    }

    /*
    ＊　更新选中的成员数量
    */
    private void updateSelectedNum() {
        // Stores the total and sends it to the view as text such as "12 人".
        totalMembers = getSelectedNum();
        String num = String.format("%d 人", totalMembers);
        iContactActivity.updateStaffNum(num );
    }

    /**
     * 获得人员总数
     *
     * @return
     */
    public int getSelectedNum() {
        // Department headcounts are stored as strings and parsed with Integer.parseInt, so a
        // non-numeric value throws NumberFormatException. This is an estimate made before
        // departments are expanded, so staff who are also in a chosen department add to it twice.
        int sum = 0;
        for (int i = 0; i < checkDeptList.size(); i++) {
            sum += Integer.parseInt(checkDeptList.get(i).getAccountNumber());
        }
        sum+=checkStaffList.size();
        // In MODE_CREATE the constructor put the current user into checkStaffList, so one is
        // subtracted. Example: departments of "4" and "6" plus three checked staff gives 10 + 3 -
        // 1 = 12.
        if (Mode == ContactActivity.MODE_CREATE) {
            sum--;
        }
        return sum;
    }

    /**
     * Builds the confirmation text; enable is false when the count is zero, so the view can show
     * the dialog without a confirm action.
     */
    public void preCreateTip() {
        boolean enable =false;
        String message;
        if (getSelectedNum() == 0)
        {
            message = "您邀请的成员为空或均已在"+alais+"中，无需邀请";
            enable = false;
        }
        else
        {
            // For example, 12 selected in a group mode reads "您将邀请12位成员加入到群组中".
            message = String.format("您将邀请%d位成员加入到%s中",getSelectedNum(),alais);
            enable = true;
        }
        iContactActivity.showTipDialog(message,enable);
    }

    /**
     * 确定，开始创建讨论组或邀请人员到讨论组
     */
    public void createOrInviteToDiscussion() {
        // Nothing is sent when the selection count is zero.
        if (getSelectedNum() == 0) {
            return;
        }
        try {
            getDeptStaffs();
        } catch (JSONException e) {
            e.printStackTrace();
            iContactActivity.setError(NetErrorType.UNKNOW);
        }
    }

    /**
     * 获得部门人员接口
     * @throws JSONException
     */
    private void getDeptStaffs() throws JSONException {
        // The department-expansion request is sent even when no department is chosen (the body is
        // then an empty JSON array), so every mode reaches doResponse through the server.
        JSONArray deptValues = getDeptStaffsParameters(checkDeptList);
        iContactActivity.showProgressDialog(true);
        // Posts the grouped department list to an endpoint that returns the staff of those
        // departments and their child departments.
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/dept/oneToMany/getDeptStaffIncludeChildren", "POST", SharedPreferenceUtils.getToken(), deptValues.toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // The network error arrives before any snapshot is taken, so the selection is
                // still unchanged and only the progress dialog is closed.
                iContactActivity.setError(NetErrorType.UNKNOW);
                iContactActivity.showProgressDialog(false);

            }
            @Override
            public void onResponse(String response) {
                doResponse(response);
            }
        });
    }
    /**
     * 获取接口需要的参数集合
     * @param deptList
     * @return
     */
    private JSONArray getDeptStaffsParameters(ArrayList<DeptInfo> deptList) {
        // Groups the departments by organization. Example: (org1,d1), (org1,d2), (org2,d3) gives
        // [{"organizationId":"org1","depts":[{"deptNumber":"d1"},{"deptNumber":"d2"}]},{"organizationId":"org2","depts":[{"deptNumber":"d3"}]}];
        // organizations follow HashMap iteration order, not selection order.
        JSONArray deptValues = new JSONArray();
        HashMap<String, ArrayList<DeptInfo>> orgDeptInfos = new HashMap<String, ArrayList<DeptInfo>>();
        for (DeptInfo deptInfo : deptList) {
            String org = deptInfo.getOrganizationId();
            // Departments with no organization id are left out of the request.
            if (org == null) {
                continue;
            }
            if (orgDeptInfos.get(org) != null) {
                orgDeptInfos.get(org).add(deptInfo);
            } else {
                ArrayList<DeptInfo> arrayList = new ArrayList<DeptInfo>();
                arrayList.add(deptInfo);
                orgDeptInfos.put(org, arrayList);
            }
        }
        try {
            Set<String> orgKeys = orgDeptInfos.keySet();
            for (String orgKey : orgKeys) {
                JSONObject param = new JSONObject();
                param.put("organizationId", orgKey);
                JSONArray depts = new JSONArray();
                for (DeptInfo deptInfo : orgDeptInfos.get(orgKey)) {
                    JSONObject value = new JSONObject();
                    value.put("deptNumber", deptInfo.getId());
                    depts.put(value);
                }
                param.put("depts", depts);
                deptValues.put(param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deptValues;
    }

    /**
     * 解析
     * @param response
     */
    private void doResponse(String response) {
        try {
            // The response must hold a "rows" string; when it is missing, getString throws and the
            // catch below reports SERVER_ERROR.
            JSONObject res = new JSONObject(response);
            String rowsString = res.getString("rows");
            ArrayList<StaffInfo> staffInfos = staffInfoBiz.getStaffInfoList(rowsString);
            // Expanded staff are de-duplicated, and then anyone already checked or locked is
            // dropped, so only new people are merged.
            ArrayList<StaffInfo> noRepeatStaffInfos = getNoRepeatStaffList(staffInfos);
            // Iterates backwards so that removing an element does not shift entries not yet
            // visited.
            for (int i = noRepeatStaffInfos.size() - 1; i >= 0; i--) {
                if (isStaffChecked(noRepeatStaffInfos.get(i).getUserIdOrAccount())) {
                    noRepeatStaffInfos.remove(i);
                }
            }
            //记录原始
            copyStaffList.clear();
            copyStaffList.addAll(checkStaffList);
            checkStaffList.addAll(noRepeatStaffInfos);
            // Dispatches on the mode; the department list is left as it is.
            if (Mode == ContactActivity.MODE_CREATE)  {
                createDiscussion();
            } else if (Mode == ContactActivity.MODE_INVITE)  {
                inviteToDiscussion();
            } else if (Mode == ContactActivity.MODE_GROUP_INVITE) {
                inviteToGroup();
            } else if (Mode == ContactActivity.MODE_GROUP_CREATE) {
                createGroup();
            }  else if (Mode == ContactActivity.MODE_GROUP_SECRET_CREATE) {
                createSecretHouse();
            } else if (Mode == ContactActivity.MODE_GROUP_SECRET_INVITE) {
                inviteToSecretGroup();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            iContactActivity.setError(NetErrorType.SERVER_ERROR);
            iContactActivity.showProgressDialog(false);
        }
    }
    /*
    * 创建密码房
    * */
    private void createSecretHouse() {
        // The ids come from checkStaffList without the current user; when none remain, a tip is
        // shown and no request is sent.
        List<String> ids = getMemberIds();
        if (ids.size() == 0) {
            String message = "您邀请的成员为空或均已在"+alais+"中，无需邀请";
            iContactActivity.showTipDialog(message,false);
            iContactActivity.showProgressDialog(false);
        }
        else
        {
            try
            {
                JSONObject object = new JSONObject();
                object.put("groupName", title);
                object.put("groupPortraitUri", "");
                JSONArray userIds = new JSONArray(ids);
                object.put("userIds", userIds);
                // expiryType carries the stored time value; the password is encrypted with AesUtil
                // and the class key before it is sent.
                object.put("expiryType",time);
                object.put("password",AesUtil.encrypt(password,key));
                HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/rongCloudGroup/createSecretGroup", "POST", SharedPreferenceUtils.getToken(), object.toString());
                OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        iContactActivity.showProgressDialog(false);
                        checkStaffList.clear();
                        checkStaffList.addAll(copyStaffList);
                        Toast.makeText(Utils.getContext(),"创建"+alais+"失败",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response) {
                        doSecretHouseReponse(response);
                    }
                });
            } catch (JSONException e)
            {
                // Build errors are only printed here and no request goes out.
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /*
    * 解析
    * */
    private void doSecretHouseReponse(String response) {
        // On success the first row is parsed as the new group, targetId and title switch to it,
        // and the same members are then added through inviteToSecretGroup in a second request.
        try {
            JSONObject res = new JSONObject(response);
            boolean isSuccess =res.getBoolean("success");
            if (!isSuccess) {
                iContactActivity.showProgressDialog(false);
                checkStaffList.clear();
                checkStaffList.addAll(copyStaffList);
                // The server's message is shown, or an empty text if there is none.
                Toast.makeText(Utils.getContext(),res.optString("message",""),Toast.LENGTH_SHORT).show();
            } else {
                // Only the first element of "rows" is read; a missing or empty array throws and
                // takes the failure path in the catch below.
                String groupJson = res.getJSONArray("rows").getString(0);
                GroupInfo info = new GroupInfoBiz().parseJSON(groupJson).getGroupInfo();
                //更改targetId 为组ID
                targetId = info.getGroupId();
                title = info.getGroupName();
                inviteToSecretGroup();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            iContactActivity.showProgressDialog(false);
            checkStaffList.clear();
            checkStaffList.addAll(copyStaffList);
            Toast.makeText(Utils.getContext(),"创建"+alais+"失败",Toast.LENGTH_SHORT).show();
        }
    }
    /*
    * 邀请人到密码房
    * */
    private void inviteToSecretGroup() {
        // Runs directly in MODE_GROUP_SECRET_INVITE with the constructor's targetId, or after
        // creation with the new group id.
        List<String> ids = getMemberIds();
        if (ids.size() == 0) {
            String message = "您邀请的成员为空或均已在"+alais+"中，无需邀请";
            iContactActivity.showTipDialog(message,false);
            iContactActivity.showProgressDialog(false);
        }
        else
        {
            try
            {
                JSONObject object = new JSONObject();
                object.put("groupId", targetId);
                JSONArray userIds = new JSONArray(ids);
                object.put("userIds", userIds);
                // The join request carries the same encrypted password as the create request.
                object.put("password", AesUtil.encrypt(password,key));
                LogUtils.e(TAG,"joinSecretGroup groupId=" + targetId + " userIds=" + userIds.toString());
                HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/rongCloudGroup/joinSecretGroup", "POST", SharedPreferenceUtils.getToken(), object.toString());
                OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e)
                    {
                        iContactActivity.showProgressDialog(false);
                        checkStaffList.clear();
                        checkStaffList.addAll(copyStaffList);
                        Toast.makeText(Utils.getContext(),"创建"+alais+"失败",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response)
                    {

                        doInviteSecretResponse(response);
                    }
                });
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    /*
    * 解析
    * */
    private void doInviteSecretResponse(String response) {
        // Logs the raw response before parsing.
        LogUtils.e(TAG,response);
        try {
            JSONObject res = new JSONObject(response);
            boolean isSuccess =res.getBoolean("success");
            if (!isSuccess)
            {
                iContactActivity.showProgressDialog(false);
                checkStaffList.clear();
                checkStaffList.addAll(copyStaffList);
                Toast.makeText(Utils.getContext(),res.optString("message",""),Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Each row describes a member who could not be added; an empty array means
                // everyone joined, so the view opens the group straight away.
                JSONArray rows = res.getJSONArray("rows");
                iContactActivity.showProgressDialog(false);
                if (rows.length() == 0)
                {
                    iContactActivity.toSecretGroup(targetId, title, 3,password);
                    return;
                }
                // Otherwise the view gets the failure text together with the group details so it
                // can show the list before continuing.
                iContactActivity.showErrorGroupDialog(getErrorGroupMemenbers(rows), targetId, title, 3,password);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            iContactActivity.showProgressDialog(false);
            checkStaffList.clear();
            checkStaffList.addAll(copyStaffList);
            Toast.makeText(Utils.getContext(),"创建"+alais+"失败",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 创建群组
     */
    private void createGroup() {
        // Sends the creator's account, a name built from the selected names, the inside flag and
        // the member ids, using the long-timeout client.
        List<String> ids = getMemberIds();
        if (ids.size() == 0) {
            String message = "您邀请的成员为空或均已在"+alais+"中，无需邀请";
            iContactActivity.showTipDialog(message,false);
            iContactActivity.showProgressDialog(false);
        }
        else
        {
            try
            {
                JSONObject object = new JSONObject();
                String empNo = SharedPreferenceUtils.getSavedUserAcount();
                JSONArray userIds = new JSONArray(ids);
                object.put("empNo", empNo);
                object.put("groupName", getTitile());
                object.put("groupPortraitUri", "");
                object.put("isInside",isInside ? "Y":"N");
                object.put("userIds", userIds);
                // Stays empty when orgId is empty, so the URL then has no query string.
                String organizationId = "";
                if (!StringUtils.isEmpty(orgId))
                {
                    organizationId = "?organizationId=" + orgId;
                }
                HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/rongCloudGroup/createGroup" + organizationId, "POST", SharedPreferenceUtils.getToken(), object.toString());
                OkHttpLongTimeOutClientManager.postAsyn(httpInfoBean, new OkHttpLongTimeOutClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e)
                    {
                        iContactActivity.showProgressDialog(false);
                        checkStaffList.clear();
                        checkStaffList.addAll(copyStaffList);
                        Toast.makeText(Utils.getContext(),"创建"+alais+"失败",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response)
                    {
                        doGroupResponse(response);
                    }
                });
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     *创建群组后回调
     *
     */
    private void doGroupResponse(String response) {
        // Success also needs a positive "total"; a missing total reads as 0, so success true with
        // no total is still handled as a failure.
        try {
            JSONObject res = new JSONObject(response);
            boolean isSuccess =res.getBoolean("success");
            int TOTAL=res.optInt("total",0);
            if (!isSuccess || TOTAL<=0) {
                iContactActivity.showProgressDialog(false);
                checkStaffList.clear();
                checkStaffList.addAll(copyStaffList);
                Toast.makeText(Utils.getContext(),res.optString("message"),Toast.LENGTH_SHORT).show();
            } else {
                // As in the password path, the first row gives the new group id and name, and
                // members are then added with inviteToGroup.
                String groupJson = res.getJSONArray("rows").getString(0);
                GroupInfo info = new GroupInfoBiz().parseJSON(groupJson).getGroupInfo();
                //更改targetId 为组ID
                targetId = info.getGroupId();
                title =info.getGroupName();
                inviteToGroup();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            iContactActivity.showProgressDialog(false);
            checkStaffList.clear();
            checkStaffList.addAll(copyStaffList);
            Toast.makeText(Utils.getContext(),"创建"+alais+"失败",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 邀请人员到群组
     */
    private void inviteToGroup() {
        // Runs directly in MODE_GROUP_INVITE with the constructor's targetId, or after createGroup
        // with the new one.
        List<String> ids = getMemberIds();
        if (ids.size() == 0) {
            String message = "您邀请的成员为空或均已在"+alais+"中，无需邀请";
            iContactActivity.showTipDialog(message,false);
            iContactActivity.showProgressDialog(false);
        }
        else
        {
            JSONArray userIds = new JSONArray(ids);
            JSONObject object = new JSONObject();
            try
            {
                object.put("userIds", userIds);
                object.put("groupId", targetId);
                // The current user is sent as the operator performing the join.
                object.put("operatorUserId",SharedPreferenceUtils.getSavedUserAcount());
                String organizationId = "";
                if (!StringUtils.isEmpty(orgId))
                {
                    organizationId = "?organizationId=" + orgId;
                }
                HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/rongCloudGroup/joinGroup" + organizationId, "POST", SharedPreferenceUtils.getToken(), object.toString());
                OkHttpLongTimeOutClientManager.postAsyn(httpInfoBean, new OkHttpLongTimeOutClientManager.ResultCallback<String>()
                {
                    @Override
                    public void onError(Call call, Exception e)
                    {
                        iContactActivity.showProgressDialog(false);
                        checkStaffList.clear();
                        checkStaffList.addAll(copyStaffList);
                        Toast.makeText(Utils.getContext(), "创建" + alais + "失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response)
                    {
                        LogUtils.e(TAG,response+"--");
                        try
                        {
                            JSONObject res = new JSONObject(response);
                            // Rows list the members who failed; an empty array means all were
                            // added and the view opens the group.
                            if (res.getBoolean("success"))
                            {
                                JSONArray rows = res.getJSONArray("rows");
                                iContactActivity.showProgressDialog(false);
                                if (rows.length() == 0)
                                {
                                    iContactActivity.toGroup(targetId, title, ContactActivity.MODE_GROUP_INVITE);
                                    return;
                                }
                                iContactActivity.showErrorGroupDialog(getErrorGroupMemenbers(rows), targetId, title, ContactActivity.MODE_GROUP_INVITE,null);
                            } else if (!res.getBoolean("success"))
                            {
                                iContactActivity.showProgressDialog(false);
                                checkStaffList.clear();
                                checkStaffList.addAll(copyStaffList);
                                Toast.makeText(Utils.getContext(), res.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            iContactActivity.showProgressDialog(false);
                            checkStaffList.clear();
                            checkStaffList.addAll(copyStaffList);
                            Toast.makeText(Utils.getContext(), "创建" + alais + "失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
    /*
    * 获取添加失败的群成员
    * */
    private String getErrorGroupMemenbers(JSONArray array) {
        // Builds one line per failed member as "name(account):message"; a row missing any of the
        // three fields is skipped because its exception is caught inside the loop.
        String msg = "以下成员添加失败：\n\n";
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                String name = object.getString("resignUserName");
                String accountNumber = object.getString("resignAccountNumber");
                String rtmsg = object.getString("returnMessage");
                msg += String.format("%s(%s):%s\n", name, accountNumber, rtmsg);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return msg;
    }

    /**
     * 创建讨论组
     */
    private void createDiscussion() {
        // The local final copy shadows the field so the callback can pass the generated name.
        // Creation goes through RongIM itself, with no REST request.
        final String title = getTitile();
        List<String> ids = getMemberIds();
        RongIM.getInstance().createDiscussion(title, ids, new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String discussionId) {
                iContactActivity.showProgressDialog(false);
                iContactActivity.toDiscussion(discussionId, title, ContactActivity.MODE_CREATE);
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                iContactActivity.showProgressDialog(false);
                checkStaffList.clear();
                checkStaffList.addAll(copyStaffList);
                Toast.makeText(Utils.getContext(),"创建"+alais+"失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 邀请新成员到讨论组
     */
    private void inviteToDiscussion() {
        // Adds members to an existing discussion through RongIM using the constructor's targetId.
        List<String> ids = getMemberIds();
        if (ids.size() == 0) {
            String message = "您邀请的成员为空或均已在"+alais+"中，无需邀请";
            iContactActivity.showTipDialog(message,false);
            iContactActivity.showProgressDialog(false);
        } else {
            RongIM.getInstance().addMemberToDiscussion(targetId, ids, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    iContactActivity.showProgressDialog(false);
                    iContactActivity.toDiscussion(targetId, title, ContactActivity.MODE_INVITE);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    iContactActivity.showProgressDialog(false);
                    Toast.makeText(Utils.getContext(),"邀请新成员至"+alais+"失败",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 获取标题
     * 只是显示前五个成员姓名
     *
     * @return
     */
    private String getTitile() {
        // Joins at most five selected names with "、" and appends "..." when more exist. Example in
        // MODE_GROUP_CREATE, with saved user Li and checked [A..F]: "Li、A、B、C、D、E、" becomes
        // "Li、A、B、C、D、E..." when i reaches 5. In MODE_CREATE the current user is already first in
        // checkStaffList.
        String titile = "";
        //创建群组，还需要把自己添加进去
        if (Mode == ContactActivity.MODE_GROUP_CREATE && !StringUtils.isEmpty(SharedPreferenceUtils.getSaveUserName())) {
            titile += SharedPreferenceUtils.getSaveUserName() + "、";
        }
        for (int i = 0; i < checkStaffList.size(); i++) {
            if (i >= 5) {
                // Drops the trailing separator before adding the ellipsis.
                titile = titile.substring(0, titile.length() - 1);
                titile += "...";
                break;
            }
            titile += checkStaffList.get(i).getUserName() + "、";
        }
        // Without truncation the trailing separator is removed here instead.
        if (!titile.endsWith("...")) {
            titile = titile.substring(0, titile.length() - 1);
        }
        // Anything over 30 characters is cut to 27 and given "...", so the result is at most 30
        // characters.
        if (titile.length() > 30) {
            titile = titile.substring(0, 27);
            titile += "...";
        }
        return titile;
    }

    /**
     * 获取成员Ids（不含当前用户）
     *
     * @return
     */
    private List<String> getMemberIds() {
        // List.remove(Object) removes only the first id equal to userId.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < checkStaffList.size(); i++) {
            ids.add(checkStaffList.get(i).getUserIdOrAccount());
        }
        ids.remove(userId);
        return ids;
    }


    /**
     * 获得不重复的员工列表
     * @param staffInfos
     */
    private ArrayList<StaffInfo> getNoRepeatStaffList(ArrayList<StaffInfo> staffInfos) {
        // Removes later duplicates in place, keeping the first occurrence; j is stepped back after
        // each removal so the element shifted into that slot is checked too. Entries with a null
        // id are never treated as duplicates.
        for (int i = 0; i < staffInfos.size(); i++) {
            String id = staffInfos.get(i).getUserIdOrAccount();
            for (int j = i + 1; j < staffInfos.size(); j++) {
                String otherId = staffInfos.get(j).getUserIdOrAccount();
                if (id != null && otherId != null && id.equals(otherId)) {
                    staffInfos.remove(j);
                    j--;
                }
            }
        }
        // In the invite modes, people who are already base staff are removed because they are
        // already in the target.
        if (Mode == ContactActivity.MODE_INVITE || Mode == ContactActivity.MODE_GROUP_INVITE || Mode == ContactActivity.MODE_GROUP_SECRET_INVITE) {
            for (int i = 0; i < staffInfos.size(); i++) {
                if (isBaseStaff(staffInfos.get(i).getUserIdOrAccount())) {
                    staffInfos.remove(i);
                    i--;
                }
            }
        }
        return staffInfos;
    }

}
