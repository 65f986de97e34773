/*
 * Holds the member list of one group for a screen where the user can browse members, filter them
 * and pick some to remove, and pushes each change to the view interface it was given. Members come
 * from the constructor list, or from an asynchronous GET keyed by the group id when that list is
 * empty. search and reset switch the view between a filtered list and the full list. toggleCheck
 * builds a selection keyed by account number, and delete sends the whole selection in one POST
 * whose callback updates the lists and refreshes the view.
 */
package com.zennomex.hrms.im.presenter;

import android.util.Log;

import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.activity.IGroupMembersActivity;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.model.StaffInfoBiz;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imlib.model.Group;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMembersPresenter {

    private static final String TAG = "DiscussionListPresenter";
    /**
     * Full member list, and the source for search results and for removals after a successful
     * delete.
     */
    private ArrayList<StaffInfo> staffInfos = new ArrayList<>();
    private ArrayList<StaffInfo> searchInfos = new ArrayList<>();
    /**
     * Members picked for removal. Through toggleCheck an account number is added only when
     * isChecked finds no entry with the same one.
     */
    private ArrayList<StaffInfo> checkDeleteInfos = new ArrayList<>();
    /**
     * Grows with every successful delete and is never cleared here, so callers get everyone
     * removed during this presenter's life.
     */
    private ArrayList<StaffInfo> deletedStaff = new ArrayList<>();
    private IGroupMembersActivity iGroupMembersActivity;
    private StaffInfoBiz staffInfoBiz = new StaffInfoBiz();
    /**
     * Set to the whole batch size rather than counted per member, because the server answers once
     * for the whole request.
     */
    private int successNum;
    private int failureNum;
    private String uid;
    private Group group;
    private boolean isOwner = false;

    /**
     * Copies the caller's entries into this presenter's own list, so later adds or removes on the
     * caller's list do not affect it. An empty list triggers a fetch and shows the spinner.
     */
    public GroupMembersPresenter(ArrayList<StaffInfo> staffInfos, IGroupMembersActivity groupMembersActivity, Group group) {
        this.staffInfos.clear();
        this.staffInfos.addAll(staffInfos);
        this.iGroupMembersActivity = groupMembersActivity;
        this.group = group;
        uid = Utils.getUserId();
        if (this.staffInfos.size()==0){
            initGroupMembers();
            iGroupMembersActivity.setProgress(true);
        }
    }

    public void initGroupMembers() {
        String url = String.format("i/api/rongCloudGroup/queryGroupMemberListByGroupID?groupId=%s", group.getId());
        HttpInfoBean httpInfoBean = new HttpInfoBean(url
                , "GET"
                , SharedPreferenceUtils.getToken()
                , "");
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // On a network error the member list is left as it was and only the spinner is
                // hidden.
                iGroupMembersActivity.setProgress(false);
            }

            @Override
            public void onResponse(String response) {
                doGroupMemberResponse(response);
                iGroupMembersActivity.setProgress(false);
            }
        });
    }

    /**
     * Expects a JSON object whose "rows" field is read as a string and parsed by StaffInfoBiz.
     * Malformed JSON is only logged and leaves the list unchanged, while onResponse still hides
     * the spinner.
     */
    private void doGroupMemberResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String rows = jsonObject.getString("rows");
            ArrayList<StaffInfo> staffInfos = staffInfoBiz.getStaffInfoList(rows);
            this.staffInfos.clear();
            this.staffInfos.addAll(staffInfos);
            iGroupMembersActivity.updateDataSet(staffInfos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain substring match, which is case-sensitive, on name, account number or gender id. For
     * example, keyword "12" matches account "A123", and an empty keyword matches every member.
     */
    public void search(String keyword) {
        searchInfos.clear();
        for (int i = 0; i < staffInfos.size(); i++) {
            StaffInfo staffInfo = staffInfos.get(i);
            if (staffInfo.getUserName().contains(keyword)
                    || staffInfo.getAccountNumber().contains(keyword)
                    || staffInfo.getGenderId().contains(keyword)) {
                searchInfos.add(staffInfo);
            }
        }
        iGroupMembersActivity.updateDataSet(searchInfos);
    }

    /**
     * Shows the full list again after a search without touching the selection.
     */
    public void reset() {
        iGroupMembersActivity.updateDataSet(staffInfos);
    }

    /**
     * Same add rule as toggleCheck, but it does not refresh the view's counter.
     */
    private void check(StaffInfo staffInfo) {
        if (staffInfo == null) return;
        if (!isChecked(staffInfo)) {
            checkDeleteInfos.add(staffInfo);
        }
    }

    private void unCheck(StaffInfo staffInfo) {
        String id = staffInfo.getAccountNumber();
        for (int i = 0; i < checkDeleteInfos.size(); i++) {
            StaffInfo checkedInfo = checkDeleteInfos.get(i);
            String checkedId = checkedInfo.getAccountNumber();
            if (id != null && id.equals(checkedId)) {
                checkDeleteInfos.remove(i);
            }
        }
    }

    /**
     * Adds the member if no selected entry shares its account number, otherwise removes the
     * matching entries. The view's counter is then updated either way.
     */
    public void toggleCheck(StaffInfo staffInfo) {
        if (staffInfo == null) return;
        if (!isChecked(staffInfo)) {
            checkDeleteInfos.add(staffInfo);
        }else{
            unCheck(staffInfo);
        }
        updateDeleteNum();
    }

    public boolean isChecked(StaffInfo checkInfo) {
        for (int i = 0; i < checkDeleteInfos.size(); i++) {
            StaffInfo staffInfo = checkDeleteInfos.get(i);
            if (checkInfo.getAccountNumber()!=null&&checkInfo.getAccountNumber().equals(staffInfo.getAccountNumber())) {
                return true;
            }
        }
        return false;
    }

    public void delete() {
        successNum = 0;
        failureNum = 0;
        try {
            removeMemberFromGroup();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void removeMemberFromGroup() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", group.getId());
        JSONArray jsonArray = new JSONArray();
        // The count and a copy of the selection are captured now, so the callback counts and
        // removes exactly the batch that was sent even if the selection changes before the reply.
        final int len = checkDeleteInfos.size();
        final ArrayList<StaffInfo> sent = new ArrayList<>(checkDeleteInfos);
        for (int i = 0; i < len; i++) {
            StaffInfo staffInfo = checkDeleteInfos.get(i);
            // The request identifies members by getUserIdOrAccount, while the selection matching
            // uses account numbers.
            jsonArray.put(staffInfo.getUserIdOrAccount());
        }
        // userIds is sent as the text of a JSON array, for example "[\"u1\",\"u2\"]", not as a
        // nested array.
        jsonObject.put("userIds", jsonArray.toString());
        jsonObject.put("operatorUserId", Utils.getUserId());
        jsonObject.put("operation", "kicked");
        HttpInfoBean bean = new HttpInfoBean("i/api/rongCloudGroup/quiteGroup",
                "POST",
                SharedPreferenceUtils.getToken(),
                jsonObject.toString());
        OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // The whole batch counts as failed. The selection is kept and no refresh happens,
                // so the same members stay selected.
                failureNum = len;
                iGroupMembersActivity.onDeleteResult(false,"网络错误，请稍后再试");
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                boolean deleted = false;
                try {
                    JSONObject responseObject = new JSONObject(response);
                    boolean success = responseObject.getBoolean("success");
                    // All-or-nothing: a single success flag decides the outcome for every member
                    // sent.
                    if (success) {
                        successNum = len;
                        deleted = true;
                        deletedStaff.addAll(sent);
                        staffInfos.removeAll(sent);
                    } else {
                        failureNum = len;
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks "success" counts as a failure for the
                    // whole batch.
                    failureNum = len;
                }
                // After any server reply the selection is cleared and the full list is redrawn,
                // even when nothing was deleted.
                refresh();
                iGroupMembersActivity.onDeleteResult(deleted, deleted ? "删除成功" : "删除失败");
            }
        });
    }

    public ArrayList<StaffInfo> getDeletedStaff() {
        return deletedStaff;
    }

    private void refresh() {
        checkDeleteInfos.clear();
        iGroupMembersActivity.updateDataSet(staffInfos);
        updateDeleteNum();
    }

    /**
     * Returns the live list, so changes made by the caller alter the presenter's selection.
     */
    public ArrayList<StaffInfo> getSelectedStaff(){
        return checkDeleteInfos;
    }

    /**
     * Returns the live full list, not a copy.
     */
    public ArrayList<StaffInfo> getBaseStaff(){
        return staffInfos;
    }

    /**
     * Removes only the first member whose account number equals memberId. A null id removes
     * nothing.
     */
    private void removeMemberFromList(String memberId) {
        for (int i = 0; i < staffInfos.size(); i++) {
            if (memberId != null && memberId.equals(staffInfos.get(i).getAccountNumber())) {
                staffInfos.remove(i);
                break;
            }
        }
    }

    /**
     * The user id was read once in the constructor. A null argument yields false.
     */
    public boolean isCurrentUser(String userId) {
        return userId != null && uid.equals(userId);
    }

    private void updateDeleteNum(){
        iGroupMembersActivity.updateDeleteNum(checkDeleteInfos.size());
    }

    public boolean hasSelected(){
        return checkDeleteInfos.size()>0;
    }

    /**
     * Only stores a flag set by the caller; nothing in this presenter reads it.
     */
    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }
}
