/*
 * Parses a maintenance notice from JSON into a held MaintainBean, then answers whether maintenance
 * is running and what its description is. A parse method has to run first; until then, or after
 * pareJson_ fails, the queries return false and "". Both parsers return this, so new
 * MaintainBeanBiz().pareJson_(json).isMaintaining() works as one chain.
 */
package com.zennomex.hrms.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :维护消息数据Biz
 */
public class MaintainBeanBiz {

    private MaintainBean maintainBean;

    public MaintainBeanBiz() {

    }

    /**
     * Expects camelCase keys that match MaintainBean's fields, such as "maintenanceStatus". On
     * failure the exception is printed and any bean from an earlier call is kept.
     */
    public MaintainBeanBiz pareJson(String data) {
        try {
            Gson gson = new Gson();
            maintainBean = gson.fromJson(data, MaintainBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * @param data json
     * @return 当前对象
     */
    public MaintainBeanBiz pareJson_(String data) {
        // Expects snake_case keys such as "maintenance_status". All five keys are required; if one
        // is missing the bean is set to null, so the queries report no maintenance. Menu id and
        // name are not read.
        try {
            maintainBean = new MaintainBean();
            JSONObject jsonObject = new JSONObject(data);
            maintainBean.setMaintenanceId(jsonObject.getString("maintenance_id"));
            maintainBean.setMaintenanceStatus(jsonObject.getString("maintenance_status"));
            maintainBean.setMaintenanceDescribe(jsonObject.getString("maintenance_describe"));
            maintainBean.setEstimatedEndTime(jsonObject.getString("estimated_end_time"));
            maintainBean.setEstimatedStartingTime(jsonObject.getString("estimated_starting_time"));
        } catch (JSONException e) {
            e.printStackTrace();
            maintainBean = null;
        }
        return this;
    }

    /**
     * @return :当前是否在维护中
     */
    public boolean isMaintaining() {
        if (maintainBean != null) {
            return ("start").equals(maintainBean.getMaintenanceStatus());
        } else {
            return false;
        }
    }

    /**
     * @return 维护描述
     */
    public String getMaintainDescribe() {
        if (maintainBean == null) {
            return "";
        } else {
            return maintainBean.getMaintenanceDescribe();
        }
    }
}
