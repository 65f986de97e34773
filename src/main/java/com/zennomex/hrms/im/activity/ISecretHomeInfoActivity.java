/*
 * View callbacks for a secret conversation's info screen: the member list with its unactivated
 * count, quit and dismiss outcomes, switch states and the expiry time.
 */
package com.zennomex.hrms.im.activity;

import com.zennomex.hrms.im.model.StaffInfo;

import java.util.ArrayList;

public interface ISecretHomeInfoActivity {
  void updateMemberList(ArrayList<StaffInfo> staffInfos, int unActivatedCount, boolean isCreator);

  void onQuitFinish(boolean success);

  void onDismissFinish(boolean success);

  void setTopSwitch(boolean istopConversation);

  void setNotficationSwitch(boolean isOn);

  void setExpireTime(String expireTime);
}
