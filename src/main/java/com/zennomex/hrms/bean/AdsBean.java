/*
 * Holds one ad or notice item as string fields and derives from them a cache file name, identity
 * by id, and checks against the current time. isValid and isExpired parse the validity strings
 * with the pattern yyyy-MM-dd HH:mm:ss. A failed parse counts as not valid, or as expired. equals
 * and hashCode both use only id, so items with the same id collapse into one in sets and maps.
 */
package com.zennomex.hrms.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AdsBean implements Serializable {
    private String contentRedirectUrl;
    private String showType;
    private String materialType; // 物料类型(枚举)
    private String materialTitle; // 物料标题
    private String materialContent; // 物料内容
    private String materialAuthor; // 物料作者
    private String objectVersionNumber; // 版本号
    private String id; // 主键id
    private String picUrl; // 图片地址
    private String remark; // 备注
    private String type;
    private String mappingId;
    private String serialNumber; // 排序字段
    private String enableFlag; // 是否启用
    private String organizationId; // 所属组织id
    private String validDateFrom; // 有效期从
    private String validDateTo; // 有效期至
    private String redirectUrl; // 链接地址
    private String abstractContent; // 摘要（公告列表）
    private String date; // 发布日期（公告列表）
    /**
     * Transient, so it is not written when the bean is serialized; getFileName never reads it, so
     * setFileName has no effect on what that getter returns.
     */
    private transient String fileName;

    /**
     * Plain flag, serialized with the bean; this class only changes it through the setter.
     */
    private boolean hasDownloaded = false;

    /**
     * Derives the name from id alone, so id "42" gives 42.jpg, but type must also be non-null or
     * the result is null.
     */
    public String getFileName() {
        if ((id != null) && (type != null)) {
            return id + ".jpg";
        }
        return null;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public boolean equals(Object o) {
        // Uses instanceof, so a subclass instance can equal an AdsBean. A null id on the other
        // object gives false, and a null id here with a non-null one there also gives false,
        // because String.equals(null) is false.
        if (!(o instanceof AdsBean)) return false;
        AdsBean compared = (AdsBean) o;
        if (compared.getId() == null) return false;
        return compared.getId().equals(this.id);
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only id; a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Both bounds are inclusive: with validDateFrom at 10:00:00 and validDateTo at 18:00:00 of one
     * day, a call at exactly 18:00:00 is valid and one a second later is not. A null or
     * misformatted bound makes parse throw; the exception is printed and the result stays false.
     */
    public boolean isValid() {
        boolean valid = false;
        // A new formatter per call, since SimpleDateFormat is not thread-safe; parsing uses the
        // default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long now = System.currentTimeMillis();
        long beginTime, endTime;
        try {
            // The end date is parsed first, so if it fails the start date is never read.
            endTime = format.parse(getValidDateTo()).getTime();
            beginTime = format.parse(getValidDateFrom()).getTime();
            if (beginTime <= now && now <= endTime) {
                valid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valid;
    }

    /**
     * Looks only at validDateTo, so an item whose start is still in the future is not expired even
     * though isValid returns false. A null or unparsable end date counts as expired.
     */
    public boolean isExpired() {
        boolean expired = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long now = System.currentTimeMillis();
        try {
             long endTime = format.parse(getValidDateTo()).getTime();
             // The end instant itself still counts as not expired.
             if (endTime >= now) {
                  expired = false;
             }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return expired;
    }

    /**
     * Lists only part of the state: contentRedirectUrl, the material fields, abstractContent, date
     * and hasDownloaded are left out.
     */
    @Override
    public String toString() {
        return "AdsBean{" +
                "objectVersionNumber=" + objectVersionNumber +
                ", id='" + id + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", remark='" + remark + '\'' +
                ", type='" + type + '\'' +
                ", mappingId='" + mappingId + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", enableFlag='" + enableFlag + '\'' +
                ", organizationId='" + organizationId + '\'' +
                ", showType='" + showType + '\'' +
                ", validDateFrom='" + validDateFrom + '\'' +
                ", validDateTo='" + validDateTo + '\'' +
                ", redirectUrl='" + redirectUrl + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }

    public boolean isHasDownloaded() {
        return hasDownloaded;
    }

    public void setHasDownloaded(boolean hasDownloaded) {
        this.hasDownloaded = hasDownloaded;
    }

    /**
     * This getter and several others return Object while the field and setter use String, so
     * callers must cast or call toString to use the value as text.
     */
    public Object getObjectVersionNumber() {
        return objectVersionNumber;
    }

    public void setObjectVersionNumber(String objectVersionNumber) {
        this.objectVersionNumber = objectVersionNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getMappingId() {
        return mappingId;
    }

    public void setMappingId(String mappingId) {
        this.mappingId = mappingId;
    }

    public Object getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Object getEnableFlag() {
        return enableFlag;
    }

    public void setEnableFlag(String enableFlag) {
        this.enableFlag = enableFlag;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getValidDateFrom() {
        return validDateFrom;
    }

    public void setValidDateFrom(String validDateFrom) {
        this.validDateFrom = validDateFrom;
    }

    public String getValidDateTo() {
        return validDateTo;
    }

    public void setValidDateTo(String validDateTo) {
        this.validDateTo = validDateTo;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getMaterialTitle() {
        return materialTitle;
    }

    public void setMaterialTitle(String materialTitle) {
        this.materialTitle = materialTitle;
    }

    public String getMaterialContent() {
        return materialContent;
    }

    public void setMaterialContent(String materialContent) {
        this.materialContent = materialContent;
    }

    public Object getMaterialAuthor() {
        return materialAuthor;
    }

    public void setMaterialAuthor(String materialAuthor) {
        this.materialAuthor = materialAuthor;
    }

    public String getContentRedirectUrl() {
        return contentRedirectUrl;
    }

    public void setContentRedirectUrl(String contentRedirectUrl) {
        this.contentRedirectUrl = contentRedirectUrl;
    }

    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public String getAbstractContent() {
        return abstractContent;
    }

    public String getDate() {
        return date;
    }
}
