/*
 * Holds one maintenance notice: the id, the affected menu, the expected start and end times, the
 * status, a description, and two extra string fields for display-formatted copies of the two
 * times. Every field is a string with a plain getter and setter. MaintainBeanBiz.pareJson fills it
 * through Gson by matching field names, so renaming a field changes which JSON key it reads.
 */
package com.zennomex.hrms.bean;

public class MaintainBean {

    /**
     * maintenanceId : 维护id
     * menuId : 菜单id
     * menuName : 菜单名称
     * estimatedStartingTime : 预计开始时间
     * estimatedEndTime : 预计结束时间
     * maintenanceStatus : 维护状态，'start' 表示维护中
     * maintenanceDescribe : 维护描述
     * <p>
     * estimatedStartingTimeStr:格式化时间
     * estimatedEndTimeStr
     */

    private String maintenanceId;
    private String menuId;
    private String menuName;
    private String estimatedStartingTime;
    private String estimatedEndTime;
    /**
     * MaintainBeanBiz.isMaintaining treats exactly "start" as in maintenance; any other value,
     * including null, means not in maintenance.
     */
    private String maintenanceStatus;
    private String maintenanceDescribe;

    /**
     * Neither parser in MaintainBeanBiz fills these two formatted fields, so they stay null until
     * set directly.
     */
    private String estimatedStartingTimeStr;
    private String estimatedEndTimeStr;

    public String getMaintenanceId() {
        return maintenanceId;
    }

    public void setMaintenanceId(String maintenanceId) {
        this.maintenanceId = maintenanceId;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getEstimatedStartingTime() {
        return estimatedStartingTime;
    }

    public void setEstimatedStartingTime(String estimatedStartingTime) {
        this.estimatedStartingTime = estimatedStartingTime;
    }

    public String getEstimatedEndTime() {
        return estimatedEndTime;
    }

    public void setEstimatedEndTime(String estimatedEndTime) {
        this.estimatedEndTime = estimatedEndTime;
    }

    public String getMaintenanceStatus() {
        return maintenanceStatus;
    }

    public void setMaintenanceStatus(String maintenanceStatus) {
        this.maintenanceStatus = maintenanceStatus;
    }

    public String getMaintenanceDescribe() {
        return maintenanceDescribe;
    }

    public void setMaintenanceDescribe(String maintenanceDescribe) {
        this.maintenanceDescribe = maintenanceDescribe;
    }

    public String getEstimatedStartingTimeStr() {
        return estimatedStartingTimeStr;
    }

    public void setEstimatedStartingTimeStr(String estimatedStartingTimeStr) {
        this.estimatedStartingTimeStr = estimatedStartingTimeStr;
    }

    public String getEstimatedEndTimeStr() {
        return estimatedEndTimeStr;
    }

    public void setEstimatedEndTimeStr(String estimatedEndTimeStr) {
        this.estimatedEndTimeStr = estimatedEndTimeStr;
    }
}
