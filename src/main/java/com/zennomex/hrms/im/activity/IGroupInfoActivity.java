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
     * @param shortContent
     */
    void setBulletShortContent(String shortContent);

    /**
     * 更新成员信息
     *
     * @param staffInfos
     * @param showAll
     */
    void updateGroupMembers(ArrayList<StaffInfo> staffInfos, boolean showAll);

    /**
     * 设置进度条
     *
     * @param progress
     */
    void setProgress(boolean progress);

    /**
     * 群组转让完成
     *
     * @param success
     */
    void onGroupTransferFinished(boolean success);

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
     * @param isDismiss
     * @param isSuccess
     */
    void onQuitGroupFinished(boolean isDismiss, boolean isSuccess);

    void dialog(boolean isShow, String message);

    void setNotficationSwitch(boolean isOpen);

    /**
     * Reports the pinned state along with the userId it applies to.
     */
    void getTopStatus(boolean isTop, String userId);


    /**
     * msg is passed through with the open-invite flag. The OPEN_INVITE extra is compared
     * against "Y" elsewhere.
     */
    void setSwithcOpenInvite(boolean success, String msg);

    void setSwitchToContact(boolean success, String msg);

}
