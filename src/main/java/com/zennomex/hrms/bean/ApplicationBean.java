/*
 * Describes one application menu entry: its version, resource and icon, display and update flags,
 * maintenance window, contact paths and selection state, nearly all as strings. Identity rests
 * only on menuId; equals and hashCode ignore every other field. So a newer copy of an entry with
 * the same menuId matches or replaces the old one in sets, maps and list lookups. Nothing here
 * parses or validates values: flag and date strings pass through as given, and only checked,
 * isCatalogue and showSize are real booleans.
 */
package com.zennomex.hrms.bean;

import java.io.Serializable;

/**
 * Serializable with no transient field, so every field, including the selection flags checked and
 * showSize, is written with the object. No serialVersionUID is declared, so the JVM derives one
 * from the class shape, and adding or removing members changes it for earlier serialized copies.
 */
public class ApplicationBean implements Serializable {
	private String menuVersion;
    private String menuVersionDesc;
	private String menuResource;   // 资源信息
	/**
	 * Kept as text; nothing here converts it to a number.
	 */
	private String fileSize;
	private String menuIcon;
	private String menuId;
	/**
	 * The m-prefixed flags are strings whose values are not checked here. Their accessors keep the
	 * prefix, as in getmIsAttached and setmIsAttached, so JavaBeans introspection names the
	 * property mIsAttached.
	 */
	private String mIsAttached;
	private String menuName;
	private String menuDesc;
	private String mIsMandatory;
	private String mIsShow;
	private String menuType;
	private String menuLocalPath; // 本地路径
	private String mIsSilenceUpdate;
	private String mIsForceUpdate;
	/**
	 * creationDate and the estimated times below are stored unparsed, unlike AdsBean, which parses
	 * its own validity dates.
	 */
	private String creationDate;
    private String menuSeq;         //菜单序列号
    private String isCoverNavBar;
    private String title;           //标题
    private String sequence;        //序号
    private String showConer;       //标识应用是否显示角标
    /**
     * The field is named isCatalogue while its accessors are isCatalogue() and setCatalogue, so
     * bean tools see a property called catalogue.
     */
    private boolean isCatalogue;     //是否是分类栏
    private boolean checked;        //是否选中
    private String maintenanceStatus;   //是否维护中
    private String maintenanceDescribe;    //维护描述
    private String estimatedEndTime;
    private String estimatedStartingTime;
    private String queryMessageUrl;
    private String interfaceCode;
    private String lineCode;

    /**
     * Explicitly false, the same as the default for an uninitialised boolean field.
     */
    private boolean showSize=false;

    /**
     * A string rather than a boolean, so callers must compare its text.
     */
    private String defaultDownload; // 默认是否下载
    private String parentCorpName;
    /**
     * The three contact paths are stored exactly as set; nothing here joins them with a base
     * address.
     */
    private String contactMainPath; // 查看通信录地址
    private String contactDetailPath; // 查看详细地址
    private String contactAddPath; // 添加联系人地址

    public String getMenuVersionDesc() {
        return menuVersionDesc;
    }
    public void setMenuVersionDesc(String menuVersionDesc) {
        this.menuVersionDesc = menuVersionDesc;
    }
    public String getFileSize() {
        return fileSize;
    }
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
    public String getSequence() {
        return sequence;
    }
    public void setSequence(String sequence) {
        this.sequence = sequence;
    }
    public String getShowConer() {
        return showConer;
    }
    public void setShowConer(String showConer) {
        this.showConer = showConer;
    }
    public boolean isChecked() {
        return checked;
    }
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    public boolean isCatalogue() {
        return isCatalogue;
    }
    /**
     * Writes the isCatalogue field; the parameter name differs from the field, so no this. is
     * needed.
     */
    public void setCatalogue(boolean catalogue) {
        isCatalogue = catalogue;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getIsCoverNavBar() {
        return isCoverNavBar;
    }
    public void setIsCoverNavBar(String isCoverNavBar) {
        this.isCoverNavBar = isCoverNavBar;
    }
    public String getMenuSeq() {
        return menuSeq;
    }
    public void setMenuSeq(String menuSeq) {
        this.menuSeq = menuSeq;
    }
    public String getMenuVersion() {
        return menuVersion;
    }
    public String getMenuResource() {
        return menuResource;
    }
    public String getMenuIcon() {
        return menuIcon;
    }
    public String getMenuId() {
        return menuId;
    }
    public String getmIsAttached() {
        return mIsAttached;
    }
    public String getMenuName() {
        return menuName;
    }
    public String getMenuDesc() {
        return menuDesc;
    }
    public String getmIsMandatory() {
        return mIsMandatory;
    }
    public String getmIsShow() {
        return mIsShow;
    }
    public String getMenuType() {
        return menuType;
    }
    public String getMenuLocalPath() {
        return menuLocalPath;
    }
    public String getmIsSilenceUpdate() {
        return mIsSilenceUpdate;
    }
    public String getmIsForceUpdate() {
        return mIsForceUpdate;
    }
    public String getCreationDate() {
        return creationDate;
    }
    public void setMenuVersion(String menuVersion) {
        this.menuVersion = menuVersion;
    }
    public void setMenuResource(String menuResource) {
        this.menuResource = menuResource;
    }
    public void setMenuIcon(String menuIcon) {
        this.menuIcon = menuIcon;
    }
    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }
    public void setmIsAttached(String mIsAttached) {
        this.mIsAttached = mIsAttached;
    }
    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
    public void setMenuDesc(String menuDesc) {
        this.menuDesc = menuDesc;
    }
    public void setmIsMandatory(String mIsMandatory) {
        this.mIsMandatory = mIsMandatory;
    }
    public void setmIsShow(String mIsShow) {
        this.mIsShow = mIsShow;
    }
    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }
    public void setMenuLocalPath(String menuLocalPath) {
        this.menuLocalPath = menuLocalPath;
    }
    public void setmIsSilenceUpdate(String mIsSilenceUpdate) {
        this.mIsSilenceUpdate = mIsSilenceUpdate;
    }
    public void setmIsForceUpdate(String mIsForceUpdate) {
        this.mIsForceUpdate = mIsForceUpdate;
    }
    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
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
    public String getEstimatedEndTime() {
        return estimatedEndTime;
    }
    public void setEstimatedEndTime(String estimatedEndTime) {
        this.estimatedEndTime = estimatedEndTime;
    }
    public String getEstimatedStartingTime() {
        return estimatedStartingTime;
    }
    public void setEstimatedStartingTime(String estimatedStartingTime) {
        this.estimatedStartingTime = estimatedStartingTime;
    }
    public String getLineCode() {
        return lineCode;
    }
    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }
    public String getInterfaceCode() {
        return interfaceCode;
    }
    public void setInterfaceCode(String interfaceCode) {
        this.interfaceCode = interfaceCode;
    }
    public String getContactMainPath() {
        return contactMainPath;
    }
    public void setContactMainPath(String contactMainPath) {
        this.contactMainPath = contactMainPath;
    }
    public String getContactDetailPath() {
        return contactDetailPath;
    }
    public void setContactDetailPath(String contactDetailPath) {
        this.contactDetailPath = contactDetailPath;
    }
    public String getContactAddPath() {
        return contactAddPath;
    }
    public void setContactAddPath(String contactAddPath) {
        this.contactAddPath = contactAddPath;
    }
    /**
     * Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
     * ApplicationBean, unlike AdsBean.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ApplicationBean that = (ApplicationBean) o;

        // Compares only menuId: two beans with menuId "42" are equal whatever their names or
        // versions, and two beans with a null menuId are also equal.
        return menuId != null ? menuId.equals(that.menuId) : that.menuId == null;

    }
    @Override
    public int hashCode() {
        // Kept in line with equals: equal menuIds give equal hashes, and null gives 0, matching
        // the rule that null equals null.
        return menuId != null ? menuId.hashCode() : 0;
    }

    public String getDefaultDownload() {
        return defaultDownload;
    }
    public void setDefaultDownload(String defaultDownload) {
        this.defaultDownload = defaultDownload;
    }
    public String getParentCorpName() {
        return parentCorpName;
    }
    public void setParentCorpName(String parentCorpName) {
        this.parentCorpName = parentCorpName;
    }

    /**
     * Prints only the fields declared up to estimatedStartingTime. queryMessageUrl, interfaceCode,
     * lineCode, showSize, defaultDownload, parentCorpName and the contact paths do not appear.
     */
    @Override
    public String toString() {
        return "ApplicationBean{" +
                "menuVersion='" + menuVersion + '\'' +
                ", menuVersionDesc='" + menuVersionDesc + '\'' +
                ", menuResource='" + menuResource + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", menuIcon='" + menuIcon + '\'' +
                ", menuId='" + menuId + '\'' +
                ", mIsAttached='" + mIsAttached + '\'' +
                ", menuName='" + menuName + '\'' +
                ", menuDesc='" + menuDesc + '\'' +
                ", mIsMandatory='" + mIsMandatory + '\'' +
                ", mIsShow='" + mIsShow + '\'' +
                ", menuType='" + menuType + '\'' +
                ", menuLocalPath='" + menuLocalPath + '\'' +
                ", mIsSilenceUpdate='" + mIsSilenceUpdate + '\'' +
                ", mIsForceUpdate='" + mIsForceUpdate + '\'' +
                ", creationDate='" + creationDate + '\'' +
                ", menuSeq='" + menuSeq + '\'' +
                ", isCoverNavBar='" + isCoverNavBar + '\'' +
                ", title='" + title + '\'' +
                ", sequence='" + sequence + '\'' +
                ", showConer='" + showConer + '\'' +
                ", isCatalogue=" + isCatalogue +
                ", checked=" + checked +
                ", maintenanceStatus='" + maintenanceStatus + '\'' +
                ", maintenanceDescribe='" + maintenanceDescribe + '\'' +
                ", estimatedEndTime='" + estimatedEndTime + '\'' +
                ", estimatedStartingTime='" + estimatedStartingTime + '\'' +
                '}';
    }

    /**
     * Returned exactly as stored, with no format check, so null or an empty string reaches the
     * caller unchanged.
     */
    public String getQueryMessageUrl() {
        return queryMessageUrl;
    }
    public void setQueryMessageUrl(String queryMessageUrl) {
        this.queryMessageUrl = queryMessageUrl;
    }

    /**
     * Independent of fileSize: setting it does not check that a size string is present.
     */
    public boolean isShowSize() {
        return showSize;
    }
    public void setShowSize(boolean showSize) {
        this.showSize = showSize;
    }
}
