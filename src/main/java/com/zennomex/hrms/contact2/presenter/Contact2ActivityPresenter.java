/*
 * Keeps a multi-select of departments and staff for a contact picker and reports the selection to
 * an activity. Staff passed in at construction are "base" staff: they always count as checked, and
 * they cannot be checked or unchecked. The check and uncheck methods mutate two lists, and each
 * change pushes a new "N 人" count. `getMembers` expands the checked departments into staff through
 * one asynchronous request. `doResponse` then merges that reply with the checked staff under the
 * `maxNum` cap before calling `onSelect`. No destroy guard exists, so callbacks always reach the
 * activity.
 */
package com.zennomex.hrms.contact2.presenter;

import com.zennomex.hrms.contact2.activity.IContact2Activity;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.model.DeptInfo;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.model.OrgStructBiz;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.model.StaffInfoBiz;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contact2ActivityPresenter {

    private IContact2Activity iContact2Activity;

    /**
     * Checked departments, unique by id plus organization id; each one adds its `getAccountNumber`
     * value to the selected count.
     */
    private ArrayList<DeptInfo> checkDeptList;
    /**
     * Checked staff, unique by `getUserIdOrAccount`. After a successful `doResponse` it also holds
     * the fetched and base staff.
     */
    private ArrayList<StaffInfo> checkStaffList;

    /**
     * Snapshot of the checked staff, taken before fetched staff are appended, so the list can be
     * restored when the cap is exceeded.
     */
    private ArrayList<StaffInfo> copyStaffList = new ArrayList<>();

    /**
     * Preselected staff, matched by account number rather than user id.
     */
    private ArrayList<StaffInfo> baseStaffList = new ArrayList<>();
    private StaffInfoBiz staffInfoBiz;
    private OrgStructBiz orgStructBiz;
    private String orgId;
    private int maxNum;

    /**
     * Each entry is a JSON string. An entry missing "accountNumber", "avatar" or "userName" throws
     * and is skipped, while "userId" is optional and read with `optString`.
     */
    public Contact2ActivityPresenter(IContact2Activity iContact2Activity, ArrayList<String> baseStaffs, String orgId, int maxNum) {
        this.iContact2Activity = iContact2Activity;
        for(int i=0;i<baseStaffs.size();i++){
            StaffInfo staffInfo = new StaffInfo();
            String staffJson = baseStaffs.get(i);
            try {
                JSONObject staffObject = new JSONObject(staffJson);
                staffInfo.setAccountNumber(staffObject.getString("accountNumber"));
                staffInfo.setAvatar(staffObject.getString("avatar"));
                staffInfo.setUserName(staffObject.getString("userName"));
                staffInfo.setUserIdOrAccount(staffObject.optString("userId"));
                baseStaffList.add(staffInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.maxNum = maxNum;
        staffInfoBiz = new StaffInfoBiz();
        orgStructBiz = new OrgStructBiz();
        this.orgId = orgId;
        checkDeptList = new ArrayList<>();
        checkStaffList = new ArrayList<>();
    }

    /**
     * Adding a department already present for the same organization is a no-op. A department whose
     * id or organization id is null never matches, so it is appended again on each call.
     */
    public void setDeptCheck(DeptInfo deptInfo) {
        if (deptInfo != null) {
            for (int i = 0; i < checkDeptList.size(); i++) {
                String id = checkDeptList.get(i).getId();
                String oid = checkDeptList.get(i).getOrganizationId();
                if (deptInfo.getId() != null && deptInfo.getId().equals(id) && deptInfo.getOrganizationId() != null && deptInfo.getOrganizationId().equals(oid)) {
                    return;
                }
            }
            checkDeptList.add(deptInfo);
            updateSelectedNum();
        }
    }

    /**
     * Removes at most the first match. The count is pushed even when nothing was removed.
     */
    public void setDeptUnCheck(String orgId, String deptId) {
        for (int i = 0; i < checkDeptList.size(); i++) {
            String id = checkDeptList.get(i).getId();
            String oid = checkDeptList.get(i).getOrganizationId();
            if (deptId != null && deptId.equals(id) && orgId != null && orgId.equals(oid)) {
                checkDeptList.remove(i);
                break;
            }
        }
        updateSelectedNum();
    }

    /**
     * Base staff are ignored here, because they count as checked through the base list.
     */
    public void setStaffCheck(StaffInfo staffInfo) {
        if(staffInfo==null
                ||isBaseStaffByAccountNumber(staffInfo.getAccountNumber())){
            return;
        }
        for (int i = 0; i < checkStaffList.size(); i++) {
            String account = checkStaffList.get(i).getUserIdOrAccount();
            if (staffInfo.getUserIdOrAccount() != null && staffInfo.getUserIdOrAccount().equals(account)) {
                return;
            }
        }
        checkStaffList.add(staffInfo);
        updateSelectedNum();
    }

    /**
     * `staffId` is matched against `getUserIdOrAccount`, while `accountNumber` is used only to
     * protect base staff from removal.
     */
    public void setStaffUnCheck(String staffId, String accountNumber) {
        if(isBaseStaffByAccountNumber(accountNumber)){
            return;
        }
        for (int i = 0; i < checkStaffList.size(); i++) {
            String account = checkStaffList.get(i).getUserIdOrAccount();
            if (staffId != null && staffId.equals(account)) {
                checkStaffList.remove(i);
                break;
            }
        }
        updateSelectedNum();
    }

    public ArrayList<OrgStruct> getCheckList() {
        return orgStructBiz.getOrgStructList(checkDeptList, checkStaffList);
    }

    /**
     * Linear scan; a null account number is never a base staff member.
     */
    public boolean isBaseStaffByAccountNumber(String accountNumber){
        boolean isBaseStaff = false;
        for(int i=0;i<baseStaffList.size();i++){
            if(accountNumber!=null&&accountNumber.equals(baseStaffList.get(i).getAccountNumber())){
                isBaseStaff = true;
                break;
            }
        }
        return isBaseStaff;
    }

    private void updateSelectedNum() {
        int num = getSelectedNum();
        String numText = String.format("%d 人", num);
        iContact2Activity.updateStaffNum(numText);
    }

    /**
     * Each department's `getAccountNumber` is parsed as a head count, so it must be numeric or
     * `parseInt` throws. For example, departments with "5" and "3" plus 2 checked staff give 10.
     * Base staff are not counted.
     */
    public int getSelectedNum() {
        int num = 0;
        for (int i = 0; i < checkDeptList.size(); i++) {
            num += Integer.parseInt(checkDeptList.get(i).getAccountNumber());
        }
        num = num + checkStaffList.size();
        return num;
    }

    /**
     * True if the staff id is in the checked list or the account number is in the base list;
     * either key is enough.
     */
    public boolean isStaffChecked(String staffId, String accountNumber) {
        for (int i = 0; i < checkStaffList.size(); i++) {
            String account = checkStaffList.get(i).getUserIdOrAccount();
            if (staffId != null && staffId.equals(account)) {
                return true;
            }
        }
        for(int i=0;i<baseStaffList.size();i++){
            String account = baseStaffList.get(i).getAccountNumber();
            if(accountNumber!=null&&accountNumber.equals(account)){
                return true;
            }
        }
        return false;
    }

    public boolean isDeptChecked(String orgId, String deptId) {
        for (int i = 0; i < checkDeptList.size(); i++) {
            String id = checkDeptList.get(i).getId();
            String oid = checkDeptList.get(i).getOrganizationId();
            if (deptId != null && deptId.equals(id) && orgId != null && orgId.equals(oid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A row that has both staff and department info is treated as staff only.
     */
    public void checkAll(ArrayList<OrgStruct> orgStructs) {
        if (orgStructs != null) {
            for (int i = 0; i < orgStructs.size(); i++) {
                OrgStruct orgStruct = orgStructs.get(i);
                if (orgStruct.getStaffInfo() != null) {
                    setStaffCheck(orgStruct.getStaffInfo());
                } else if (orgStruct.getDeptInfo() != null) {
                    setDeptCheck(orgStruct.getDeptInfo());
                }
            }
        }
    }

    public void unCheckAll(ArrayList<OrgStruct> orgStructs) {
        if (orgStructs != null) {
            for (int i = 0; i < orgStructs.size(); i++) {
                OrgStruct orgStruct = orgStructs.get(i);
                if (orgStruct.getStaffInfo() != null) {
                    setStaffUnCheck(orgStruct.getStaffInfo().getUserIdOrAccount(),orgStruct.getStaffInfo().getAccountNumber());
                } else if (orgStruct.getDeptInfo() != null) {
                    setDeptUnCheck(orgStruct.getDeptInfo().getOrganizationId(), orgStruct.getDeptInfo().getId());
                }
            }
        }
    }

    /**
     * Expects a non-null list, and an empty list counts as all checked. A row carrying both kinds
     * of info must pass both checks.
     */
    public boolean isAllChecked(ArrayList<OrgStruct> orgStructs) {
        boolean isChecked = true;
        for (int i = 0; i < orgStructs.size(); i++) {
            if (orgStructs.get(i).getDeptInfo() != null) {
                isChecked = isDeptChecked(orgStructs.get(i).getDeptInfo().getOrganizationId(), orgStructs.get(i).getDeptInfo().getId());
                if (!isChecked) {
                    return false;
                }
            }
            if (orgStructs.get(i).getStaffInfo() != null) {
                isChecked = isStaffChecked(orgStructs.get(i).getStaffInfo().getUserIdOrAccount(),orgStructs.get(i).getStaffInfo().getAccountNumber());
                if (!isChecked) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Nothing is requested when the count is zero. If only staff are checked, the request still
     * goes out, with an empty department array.
     */
    public void getMembers() {
        if (getSelectedNum() == 0) {
            return;
        }
        getDeptStaffs();
    }

    private void getDeptStaffs() {
        JSONArray array = getDeptStaffsParameters(checkDeptList);
        iContact2Activity.showProgressDialog(true);
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/dept/oneToMany/getDeptStaffIncludeChildren", "POST", SharedPreferenceUtils.getToken(), array.toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                iContact2Activity.setError(NetErrorType.UNKNOW);
                iContact2Activity.showProgressDialog(false);
            }

            @Override
            public void onResponse(String response) {
                iContact2Activity.showProgressDialog(false);
                doResponse(response);
            }
        });

    }

    /**
     * Groups the checked departments by organization and drops any with a null organization id.
     * For example, A1 and A2 in org1 plus B1 in org2 give [{organizationId: org1,
     * depts:[{deptNumber:A1},{deptNumber:A2}]}, {organizationId: org2, depts:[{deptNumber:B1}]}],
     * with organizations in `HashMap` order.
     */
    private JSONArray getDeptStaffsParameters(ArrayList<DeptInfo> checkDeptList) {
        JSONArray jsonArray = new JSONArray();
        HashMap<String, ArrayList<DeptInfo>> orgDepts = new HashMap<>();
        for (DeptInfo deptInfo : checkDeptList) {
            String orgId = deptInfo.getOrganizationId();
            if (orgId != null) {
                if (orgDepts.get(orgId) != null) {
                    orgDepts.get(orgId).add(deptInfo);
                } else {
                    ArrayList<DeptInfo> subDeptList = new ArrayList<>();
                    subDeptList.add(deptInfo);
                    orgDepts.put(orgId, subDeptList);
                }
            }
        }

        try {
            Set<String> keys = orgDepts.keySet();
            for (String key : keys) {
                JSONObject object = new JSONObject();
                object.put("organizationId", key);
                JSONArray deptsArray = new JSONArray();
                for (DeptInfo deptInfo : orgDepts.get(key)) {
                    JSONObject deptObject = new JSONObject();
                    deptObject.put("deptNumber", deptInfo.getId());
                    deptsArray.put(deptObject);
                }
                object.put("depts", deptsArray);
                jsonArray.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Fetched staff are deduplicated against each other, against checked staff and against base
     * staff before merging.
     */
    private void doResponse(String response) {
        try {

            JSONObject object = new JSONObject(response);
            String rowsString = object.getString("rows");
            ArrayList<StaffInfo> staffInfos = staffInfoBiz.getStaffInfoList(rowsString);
            ArrayList<StaffInfo> noRepeatStaffInfos = getNoRepeatStaffList(staffInfos);
            // The snapshot must be taken before appending, so the cap branch can undo the append.
            copyStaffList.clear();
            copyStaffList.addAll(checkStaffList);

            checkStaffList.addAll(noRepeatStaffInfos);

            // Only checked plus fetched staff count toward the cap; base staff are added
            // afterwards. For example, with `maxNum` 50, 10 checked and 45 fetched give 55, so the
            // list is restored and the dialog is shown.
            if(checkStaffList.size()>maxNum){
                checkStaffList.clear();
                checkStaffList.addAll(copyStaffList);
                iContact2Activity.showMaxNumDialog();
            }else{
                // Base staff are appended here so the selection handed to `onSelect` includes
                // them.
                checkStaffList.addAll(baseStaffList);
                iContact2Activity.onSelect(checkStaffList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            iContact2Activity.setError(NetErrorType.SERVER_ERROR);
        }
    }

    /**
     * Mutates and returns the same list. The first pass keeps the first occurrence of each
     * non-null id, and null ids are never merged. The second pass removes staff already checked or
     * in the base list.
     */
    private ArrayList<StaffInfo> getNoRepeatStaffList(ArrayList<StaffInfo> staffInfos){

        for(int i=0;i<staffInfos.size();i++){
            String idI = staffInfos.get(i).getUserIdOrAccount();
            for(int j=i+1;j<staffInfos.size();j++){
                String idJ = staffInfos.get(j).getUserIdOrAccount();
                if(idI!=null
                        &&idJ!=null
                        &&idI.equals(idJ)
                        ){
                    // Stepping the index back after removal keeps the element that shifted into
                    // this slot from being skipped.
                    staffInfos.remove(j);
                    j--;
                }
            }
        }

        // The same step-back rule applies here; without it, two already-checked neighbours would
        // leave the second one in the list.
        for(int i=0;i<staffInfos.size();i++){
            if(isStaffChecked(staffInfos.get(i).getUserIdOrAccount(),staffInfos.get(i).getAccountNumber())){
                staffInfos.remove(i);
                i--;
            }
        }
        return staffInfos;
    }

}
