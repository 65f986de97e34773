/*
 * Represents one entry of a contact list screen, and its type decides which payload applies: a
 * company's organization chart, a group of frequent contacts, a divider, a list of conversations,
 * or something else. getChildViewCount turns the entry into a row count taken from that payload,
 * and clearMenuDept passes through to the company for company entries only. The type and its
 * matching payload must be set together, because getChildViewCount reads the payload with no null
 * check.
 */
package com.zennomex.hrms.bean;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * @Description: 联系人列表数据bean，可用于组织架构或 猿常联系人部门
 */
public class MulContactBean {

    /**
     *type = 0 , 为其他，
     type = 1 为组织架构, company为组织架构详细信息
     type = 2 为猿常联系人
     type = 3 为分隔线
     type = 4 为会话列表
     */

    public static final int TYPE_OTHER = 0;
    public static final int TYPE_COMPANY = 1;
    public static final int TYPE_OFTEN_CONTACT = 2;
    public static final int TYPE_DIVIDER_BAR = 3;
    public static final int TYPE_COVERSATION = 4;
    private int type;
    private int resID;
    private String Text;
    private Company company;
    private OftenContacts oftenContacts;
    /**
     * Free-form extra object; nothing here reads it.
     */
    private Object Tag;
    private ArrayList<Conversation> conversations;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResID() {
        return resID;
    }

    public void setResID(int resID) {
        this.resID = resID;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public OftenContacts getOftenContacts() {
        return oftenContacts;
    }

    public void setOftenContacts(OftenContacts oftenContacts) {
        this.oftenContacts = oftenContacts;
    }

    public Object getTag() {
        return Tag;
    }

    public void setTag(Object tag) {
        Tag = tag;
    }


    public ArrayList<Conversation> getConversations() {
        return conversations;
    }

    public void setConversations(ArrayList<Conversation> conversations) {
        this.conversations = conversations;
    }

    /**
     * Does nothing for other types, or when no company is set.
     */
    public void clearMenuDept() {
        if (type == TYPE_COMPANY && company != null) {
            company.clearMenuDept();
        }
    }

    /**
     * Company and frequent-contact entries get one row more than their list, so a company with 3
     * departments gives 4. A conversation entry gives exactly its list size, so an empty list
     * gives 0. Divider and other entries give 1.
     */
    public int getChildViewCount() {
        int row = 1;
        if (type == TYPE_COMPANY) {
            row = company.getDepts().size() + 1;
        } else if (type == TYPE_OFTEN_CONTACT) {
            row = oftenContacts.getmOftenContact().size() + 1;
        } else if (type == TYPE_COVERSATION) {
            row = conversations.size();
        }
        return row;
    }
}
