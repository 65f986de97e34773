/*
 * Plain holder with getters and setters. The id is an int, so an unset or missing id reads as 0
 * rather than null.
 */
package com.zennomex.hrms.bean;

import java.io.Serializable;

/**
 * 通讯录中的一个部门：id 为部门链最后一级的 id，jointName 为公司以下各级名称用 "-" 连接。
 * 可序列化，以便 Company 连同部门行一起放进 Intent。
 */
public class DeptInfoBean implements Serializable {
    private int id;
    private String jointName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJointName() {
        return jointName;
    }

    public void setJointName(String jointName) {
        this.jointName = jointName;
    }
}
