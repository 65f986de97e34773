/*
 * Groups one named collection category, identified by a type value, with its list of
 * CollectionBean items and a visible flag that starts false.
 */
package com.zennomex.hrms.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionAdapterBean implements Serializable {

    private String collectName;
    private String typeValue;
    private boolean visible = false;
    /**
     * Stays null until setBeen is called, because the constructor sets only the name and type
     * value; setBeen stores the given list itself, not a copy.
     */
    private ArrayList<CollectionBean> been;

    public CollectionAdapterBean(String collectName, String typeValue) {
        this.collectName = collectName;
        this.typeValue = typeValue;
    }

    public String getCollectName() {
        return collectName;
    }

    public void setCollectName(String collectName) {
        this.collectName = collectName;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    public ArrayList<CollectionBean> getBeen() {
        return been;
    }

    public void setBeen(ArrayList<CollectionBean> been) {
        this.been = been;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
