/*
 * One level's int id and name, with setters. A missing id parses as 0, which cannot be told apart
 * from a real id of 0.
 */
package com.zennomex.hrms.bean;

/**
 * 部门链中的一级（deptInfo 数组的一项 {id, name}）
 */
public class GroupBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
