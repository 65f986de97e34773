/*
 * Holds app-wide data: a list of GlobalSetInfo options, a device-change flag and the user's
 * details as a ColleagueDetailBean. Fields stay null or false until set. The list getter returns
 * the stored list itself, so changes made through it affect this object.
 */
package com.zennomex.hrms.bean;

import java.util.ArrayList;

public class GlobalInfo {
	private ArrayList<GlobalSetInfo> hmsAppOptions;
	private boolean deviceChange;
	private ColleagueDetailBean userInfo;

	public boolean isDeviceChange() {
		return deviceChange;
	}

	public void setDeviceChange(boolean deviceChange) {
		this.deviceChange = deviceChange;
	}

	public ArrayList<GlobalSetInfo> getHmsAppOptions() {
		return hmsAppOptions;
	}

	public void setHmsAppOptions(ArrayList<GlobalSetInfo> hmsAppOptions) {
		this.hmsAppOptions = hmsAppOptions;
	}

	public ColleagueDetailBean getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(ColleagueDetailBean userInfo) {
		this.userInfo = userInfo;
	}

}
