/*
 * One favourite as Gson reads it, with file details in the nested ExtraBean. Both classes are
 * Serializable, so a whole item can be put into an Intent extra.
 */
package com.zennomex.hrms.bean;

import java.io.Serializable;

/**
 * 我的收藏中的一项（selectMyCollectMsg 的 rows，Gson 解析，字段名即 JSON 键）。
 * collectType 为 news / channel / file；文件的大小和类型在 extra 中。
 */
public class HCCollectionBean implements Serializable {
    private String collectId;
    private String dataId;
    private String collectType;
    private String title;
    private String name;
    private String icon;
    private String imgUrl;
    private String url;
    /**
     * Kept as the raw string from the JSON; nothing here parses it into a date.
     */
    private String creationDate;
    /**
     * Null when the JSON has no extra object, so guard it before calling getFileSize or
     * getFileType.
     */
    private ExtraBean extra;

    public String getCollectId() {
        return collectId;
    }

    public String getDataId() {
        return dataId;
    }

    public String getCollectType() {
        return collectType;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public static class ExtraBean implements Serializable {
        /**
         * fileSize is text, so any arithmetic or size formatting needs its own parse.
         */
        private String fileSize;
        private String fileType;

        public String getFileSize() {
            return fileSize;
        }

        public String getFileType() {
            return fileType;
        }
    }
}
