/*
 * Manages the member list screen of one discussion: keyword filtering, checking members for
 * removal and removing them through RongIM. The constructor copies the given entries into its own
 * list, so later removals do not touch the caller's list. toggleCheck, isChecked and unCheck keep
 * the checked set, matching entries by getUserIdOrAccount, and each toggle reports the checked
 * count. delete sends one removal per checked member when mode is 0. The callbacks count successes
 * and failures, drop removed members from the list, and once every call has answered they clear
 * the selection and push the list again.
 */
package com.zennomex.hrms.im.presenter;

import com.zennomex.hrms.im.activity.IDiscussionListActivity;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;

import java.util.ArrayList;

public class DiscussionListPresenter {
    private static final String TAG = "DiscussionListPresenter";

    private ArrayList<StaffInfo> staffInfos = new ArrayList<StaffInfo>();
    private ArrayList<StaffInfo> searchInfos = new ArrayList<StaffInfo>();
    private ArrayList<StaffInfo> checkDeleteInfos = new ArrayList<StaffInfo>();
    private IDiscussionListActivity iDiscussionListActivity;
    /**
     * delete only acts while this is 0; other values make it a no-op.
     */
    private int mode = 0;
    private String type;
    private Discussion discussion;
    private String targetId;
    /**
     * Reset at the start of each delete and summed against the checked count to spot the last
     * callback of a batch.
     */
    private int successNum;
    private int failureNum;
    private ArrayList<Integer> deletedIdx = new ArrayList<>();

    public DiscussionListPresenter(ArrayList<StaffInfo> staffInfos, IDiscussionListActivity iDiscussionListActivity, String type, Discussion discussion) {
        this.staffInfos.clear();
        this.staffInfos.addAll(staffInfos);
        this.iDiscussionListActivity = iDiscussionListActivity;
        this.type = type;
        this.targetId = discussion.getId();
        this.discussion = discussion;
    }

    /**
     * 设置模式
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 搜索联系人
     */
    public void serach(String keyword) {
        // An entry matches when its user name, account number or gender id contains the keyword;
        // for example "12" matches account "A123". An empty keyword matches every entry, because
        // contains("") is true.
        searchInfos.clear();
        for (int i = 0; i < staffInfos.size(); i++) {
            StaffInfo staffInfo = staffInfos.get(i);
            if (staffInfo.getUserName().contains(keyword)
                    || staffInfo.getAccountNumber().contains(keyword)
                    || staffInfo.getGenderId().contains(keyword)) {
                searchInfos.add(staffInfo);
            }
        }
        iDiscussionListActivity.updateDataSet(searchInfos);
    }

    /**
     * 显示全部成员
     */
    public void reset() {
        // Shows the full list again after a search.
        iDiscussionListActivity.updateDataSet(staffInfos);
    }

    /**
     * 取消选择
     */
    private void unCheck(StaffInfo staffInfo) {
        // Matching compares getUserIdOrAccount on both sides, as isChecked does.
        String id = staffInfo.getUserIdOrAccount();
        // Every checked entry with the same id as the given one is removed.
        for (int i = 0; i < checkDeleteInfos.size(); i++) {
            String checkdId = checkDeleteInfos.get(i).getUserIdOrAccount();
            if (id != null && id.equals(checkdId)) {
                checkDeleteInfos.remove(i);
            }
        }
    }

    /**
     * 选择或取消选择
     */
    public void toggleCheck(StaffInfo staffInfo) {
        // A null entry is ignored; otherwise it is added when unchecked or removed when already
        // checked, and the count label is refreshed either way.
        if (staffInfo != null) {
            if (!isChecked(staffInfo)) {
                checkDeleteInfos.add(staffInfo);
            } else {
                unCheck(staffInfo);
            }
            updateDeleteNum();
        }
    }

    /**
     * 是否已经被选中
     */
    public boolean isChecked(StaffInfo checkInfo) {
        // An entry whose id is null is never reported as checked.
        for (int i = 0; i < checkDeleteInfos.size(); i++) {
            StaffInfo staffInfo = checkDeleteInfos.get(i);
            if (checkInfo.getUserIdOrAccount() != null && checkInfo.getUserIdOrAccount().equals(staffInfo.getUserIdOrAccount())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除群组成员
     */
    public void delete() {
        // Counters are reset before any call so this batch counts from zero; with nothing checked
        // no call is made and refresh never runs.
        successNum = 0;
        failureNum = 0;
        if (mode == 0) {
            for (int i = 0; i < checkDeleteInfos.size(); i++) {
                removeMemberFromDiscussion(checkDeleteInfos.get(i).getUserIdOrAccount());

            }
        }
    }

    /**
     * 获取被删除的item的下标
     */
    public ArrayList<Integer> getDeletedIdx() {
        return deletedIdx;
    }

    //删除群聊成员
    private void removeMemberFromDiscussion(final String memberId) {
        RongIM.getInstance().removeMemberFromDiscussion(targetId, memberId, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                successNum++;
                removeMemberFromList(memberId);
                // With 3 checked members, 2 successes and 1 error, the third callback reaches 3
                // and refreshes; the checked list must not change before then, because its size is
                // the target.
                if (successNum + failureNum == checkDeleteInfos.size()) {
                    refresh();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                failureNum++;
                if (successNum + failureNum == checkDeleteInfos.size()) {
                    refresh();
                }
            }
        });
    }

    /**
     * 取消选择
     */
    private void refresh() {
        // Clearing the selection before updating the count leaves the delete label at 0.
        checkDeleteInfos.clear();
        iDiscussionListActivity.updateDataSet(staffInfos);
        updateDeleteNum();
    }

    /**
     * 在staffInfos中删除对应的成员
     */
    private void removeMemberFromList(String memberId) {
        // Only the first entry with a matching id is removed.
        for (int i = 0; i < staffInfos.size(); i++) {
            if (memberId != null && memberId.equals(staffInfos.get(i).getUserIdOrAccount())) {
                staffInfos.remove(i);
                break;

            }
        }
    }

    /**
     * 是否是当前用户
     */
    public boolean isCurrentUser(String userId) {
        // Returns false when no login user id is available.
        String loginUser = Utils.getUserId();
        return loginUser != null && loginUser.equals(userId);
    }


    /**
     * 更新删除标签的显示
     */
    private void updateDeleteNum() {
        iDiscussionListActivity.updateDeleteNum(checkDeleteInfos.size());
    }


}
