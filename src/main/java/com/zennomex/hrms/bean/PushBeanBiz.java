/*
 * Turns push message text holding a JSON object into a PushBean, or returns null when the text is
 * not valid JSON.
 */
package com.zennomex.hrms.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 推送业务类
 */
public class PushBeanBiz {
    public PushBean getBushByString(String pushContent) {
        PushBean pushBean = new PushBean();
        try {
            JSONObject object = new JSONObject(pushContent);
            // The key batchNumber is stored as messageLineId. optString gives an empty string for
            // any missing key, so absent keys leave empty fields rather than null.
            String messageLineId = object.optString("batchNumber");
            String menuId = object.optString("menuId");
            String menuLocalPath = object.optString("menuLocalPath");
            String extras = object.optString("extras");
            String menuResource = object.optString("menuResource");
            String menuType = object.optString("menuType");
            String menuName = object.optString("menuName");
            String isCoverNavBar = object.optString("isCoverNavBar");

            pushBean.setMenuId(menuId);
            pushBean.setExtras(extras);
            pushBean.setMenuLocalPath(menuLocalPath);
            pushBean.setMenuResource(menuResource);
            pushBean.setMenuType(menuType);
            pushBean.setMenuName(menuName);
            pushBean.setIsCoverNavBar(isCoverNavBar);
            pushBean.setMessageLineId(messageLineId);
        } catch (JSONException e) {
            e.printStackTrace();
            // Invalid JSON discards the partly filled bean, so callers must check the result for
            // null.
            pushBean = null;
        }
        return pushBean;
    }
}
