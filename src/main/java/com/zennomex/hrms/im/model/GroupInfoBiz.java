/*
 * Wraps a Gson parse of one group or of a list of groups and keeps the last result on the
 * instance. Each parse method returns this, so a parse and its getter can be chained.
 */
package com.zennomex.hrms.im.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GroupInfoBiz {
    private GroupInfo groupInfo;
    private ArrayList<GroupInfo> groupInfos;

    /**
     * Starting with an empty list means getGroupInfos is non-null before any parse.
     */
    public GroupInfoBiz() {
        groupInfos = new ArrayList<>();
    }

    public GroupInfoBiz parseJSON(String json) {
        try {
            Gson gson = new Gson();
            groupInfo = gson.fromJson(json, GroupInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public GroupInfoBiz parseJSONList(String json) {
        try {
            Type type = new TypeToken<ArrayList<GroupInfo>>(){}.getType();
            Gson gson = new Gson();
            groupInfos = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public ArrayList<GroupInfo> getGroupInfos() {
        return groupInfos;
    }
}
