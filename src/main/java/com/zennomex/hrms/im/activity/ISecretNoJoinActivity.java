/*
 * Callbacks for a staff list: filling it, activate taps and their send outcome, and plain item
 * taps.
 */
package com.zennomex.hrms.im.activity;

import com.zennomex.hrms.im.model.StaffInfo;

import java.util.ArrayList;

public interface ISecretNoJoinActivity {
  void updateStaffList(ArrayList<StaffInfo> data);

  void onItemActivateClick(StaffInfo staffInfo);

  void onActivateSend(boolean success, StaffInfo staffInfo);

  void onItemClick(StaffInfo staffInfo);
}
