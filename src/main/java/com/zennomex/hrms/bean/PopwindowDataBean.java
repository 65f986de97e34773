/*
 * Mutable holder for a pop-up entry's label, icon URL and checked state, built through its setters
 * rather than parsed.
 */
package com.zennomex.hrms.bean;

/**
 * 标题栏弹出菜单的一项
 */
public class PopwindowDataBean {
    private String text;
    private String iconUrl;
    private boolean ischecked;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * The getter is named ischecked, not isIschecked; a new item reads false until
     * setIschecked(true).
     */
    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
