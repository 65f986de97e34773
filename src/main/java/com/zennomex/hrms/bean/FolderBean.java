/*
 * Plain holder for a directory path, its name, a first-image path and an image count. It has no
 * logic linking these values, so nothing keeps mDirName consistent with mDirPath. The count is 0
 * until it is set.
 */
package com.zennomex.hrms.bean;

public class FolderBean {

	private String mDirPath;
	private String mFirstImgPath;
	private int mImgCount;
	private String mDirName;

	public void setmDirPath(String mDirPath) {
		this.mDirPath = mDirPath;
	}

	public void setmFirstImgPath(String mFirstImgPath) {
		this.mFirstImgPath = mFirstImgPath;
	}

	public void setmImgCount(int mImgCount) {
		this.mImgCount = mImgCount;
	}

	public void setmDirName(String mDirName) {
		this.mDirName = mDirName;
	}

	public String getmDirPath() {
		return mDirPath;
	}

	public String getmFirstImgPath() {
		return mFirstImgPath;
	}

	public int getmImgCount() {
		return mImgCount;
	}

	public String getmDirName() {
		return mDirName;
	}

}
