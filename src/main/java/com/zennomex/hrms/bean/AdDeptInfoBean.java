/*
 * Adds to DeptInfoBean an int type field, which AdDeptInfoBiz sets to TYPE_DEPT, and an
 * ApplicationBean reference, each with a plain getter and setter.
 */
package com.zennomex.hrms.bean;

public class AdDeptInfoBean extends DeptInfoBean{
	public static final int TYPE_DEPT = 5;
	public static final int TYPE_APPLICATION = 6;
	private int type;
	ApplicationBean applicationBean;
	public ApplicationBean getApplicationBean() {
		return applicationBean;
	}
	public void setApplicationBean(ApplicationBean applicationBean) {
		this.applicationBean = applicationBean;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
