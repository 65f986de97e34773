package com.zennomex.hrms.im.activity;

import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.model.StaffInfo;

import java.util.ArrayList;

/**
 * View contract for group details, covering members, bulletin, switches and group actions.
 */
public interface IGroupInfoActivity {


    /**
     * 初始化Group基本信息
     *
     * @param group
     */
    void finisBasicData(GroupInfo group);


    /**
     * 初始化视图
     */
    void setView();


    /**
     * 设置公告简要内容
     *
     * @param name
     */
    void setBulletShortContent(String name);

    /**
     * 更新成员信息
     *
     * @param staffInfos
     * @param isCurrentUserCreator
     */
    void updateGroupMembers(ArrayList<StaffInfo> staffInfos, boolean isCurrentUserCreator);

    /**
     * 设置进度条
     *
     * @param progress
     */
    void setProgress(boolean progress);

    /**
     * 群组转让完成
     *
     * @param resultFile
     */
    void onGroupTransferFinished(boolean resultFile);

    /**
     * 设置 网络错误
     *
     * @param netErrorType
     */
    void setErrorType(NetErrorType netErrorType);

    void toast(String toast);

    void onUploadAvatarFinished(String url, boolean success);

    void onClearMessageHistory(boolean isSuccess);

    /**
     * 退出群聊
     *
     * @param isSuccess
     * @param isDismiss
     */
    void onQuitGroupFinished(boolean isSuccess, boolean isDismiss);

    void dialog(boolean isShow, String message);

    void setNotficationSwitch(boolean isOpen);

    /**
     * Reports the pinned state along with the userId it applies to.
     */
    void getTopStatus(boolean isTop, String userId);


    /**
     * status is passed through with the open-invite flag. The OPEN_INVITE extra is compared
     * against "Y" elsewhere.
     */
    void setSwithcOpenInvite(boolean open, String status);

    void setSwitchToContact(boolean manager, String status);

}
