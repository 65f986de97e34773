/*
 * Pairs a display text with the group's list of contacts. text has a setter but no getter here,
 * and the list stays null until setmOftenContact is called.
 */
package com.zennomex.hrms.bean;

import java.util.ArrayList;

/**
 * 通讯录中的“常用联系人”分组
 */
public class OftenContacts {
    private String text;
    private ArrayList<TopContactBean> mOftenContact;

    public void setText(String text) {
        this.text = text;
    }

    public ArrayList<TopContactBean> getmOftenContact() {
        return mOftenContact;
    }

    public void setmOftenContact(ArrayList<TopContactBean> mOftenContact) {
        this.mOftenContact = mOftenContact;
    }
}
