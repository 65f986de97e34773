/*
 * Holds only an id, filled by Gson; it stays null when the key is absent.
 */
package com.zennomex.hrms.bean;

/**
 * 动态菜单项
 */
public class DynamicMenu {
    private String id;

    public String getId() {
        return id;
    }
}
