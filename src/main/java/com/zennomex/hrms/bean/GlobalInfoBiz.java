/*
 * Parses a global-settings JSON string with Gson, keeps the parsed object and its option list in
 * fields, and answers flag and user queries from that state. getGlobalSetInfos must run first:
 * until it does, both fields are null, so every flag method returns false and the user getters
 * return an empty string. Each flag method scans the option list for one option name and treats
 * only the exact value "Y" as on.
 */
package com.zennomex.hrms.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GlobalInfoBiz {

    /**
     * Holds the last parsed object; a parse that throws before this assignment leaves the earlier
     * value in place.
     */
    private GlobalInfo globalInfo;
    private ArrayList<GlobalSetInfo> setInfos;

    /**
     * Logs the raw input, then replaces both fields from it. Any exception is swallowed, including
     * the NullPointerException raised when the parse yields no object. In that case the option
     * list becomes a new empty list, so a failed parse never hands back null.
     */
    public ArrayList<GlobalSetInfo> getGlobalSetInfos(String infos) {
        LogUtils.e("GlobalSetInfo", infos + "");
        try {
            Type globalInfoType = new TypeToken<GlobalInfo>() {
            }.getType();
            globalInfo = new Gson().fromJson(infos, globalInfoType);
            setInfos = globalInfo.getHmsAppOptions();
        } catch (Exception e) {
            setInfos = new ArrayList<GlobalSetInfo>();
        }
        return setInfos;

    }

    /**
     * 是否为禁屏
     */
    public boolean isForbiddenShootScreen() {
        boolean forbidScreenshot = false;
        // setInfos is null before any parse, and the flag then stays false.
        if (setInfos == null) {
        } else {
            int size = setInfos.size();
            // Only the first entry named IS_SCREEN_CAPTURE counts, because the loop breaks on it
            // whatever its value, so a later duplicate set to "Y" is ignored. For example,
            // [IS_SCREEN_CAPTURE=N, IS_SCREEN_CAPTURE=Y] gives false.
            for (int i = 0; i < size; i++) {
                GlobalSetInfo info = setInfos.get(i);
                if (info.getOptionName() != null && info.getOptionName().equals("IS_SCREEN_CAPTURE")) {
                    if (info.getOptionsValue() != null && info.getOptionsValue().equals("Y")) {
                        forbidScreenshot = true;
                    }
                    break;
                }
            }
        }
        return forbidScreenshot;

    }

    /**
     * 是否拦截越狱设备
     */
    public boolean isRootForbiden() {
        boolean isForbiden = false;
        if (setInfos == null) {
        } else {
            int size = setInfos.size();
            for (int i = 0; i < size; i++) {
                GlobalSetInfo info = setInfos.get(i);
                if (info.getOptionName() != null && info.getOptionName().equals("IS_PRISON_BREAK")) {
                    if (info.getOptionsValue() != null && info.getOptionsValue().equals("Y")) {
                        isForbiden = true;
                    }
                    break;
                }

            }
        }
        return isForbiden;
    }

    /**
     * 是否需要二次确认
     */
    public boolean isDoubleCheck() {
        boolean isDouble = false;
        if (setInfos == null) {
        } else {
            int size = setInfos.size();
            for (int i = 0; i < size; i++) {
                GlobalSetInfo info = setInfos.get(i);
                if (info.getOptionName() != null && info.getOptionName().equals("IS_SECOND_CHECK")) {
                    if (info.getOptionsValue() != null && info.getOptionsValue().equals("Y")) {
                        isDouble = true;
                    }
                    break;
                }

            }
        }
        return isDouble;
    }

    /**
     * 是否需要水印
     */
    public boolean isWaterMark() {
        boolean isWaterMark = false;
        if (setInfos == null) {
        } else {
            int size = setInfos.size();
            for (int i = 0; i < size; i++) {
                GlobalSetInfo info = setInfos.get(i);
                if (info.getOptionName() != null && info.getOptionName().equals("IS_WATER_MARK")) {
                    if (info.getOptionsValue() != null && info.getOptionsValue().equals("Y")) {
                        isWaterMark = true;
                    }
                    break;
                }

            }
        }
        return isWaterMark;

    }

    /**
     * 是否绑定过手机号
     */
    public boolean isBindMobile() {
        boolean isBindMobile = false;
        if (null != setInfos) {
            int size = setInfos.size();
            for (int i = 0; i < size; i++) {
                GlobalSetInfo info = setInfos.get(i);
                if ("IS_BIND_MOBILE".equals(info.getOptionName())) {
                    // Returns on the first matching name, so the same first-match rule holds here;
                    // a null value or a lowercase "y" yields false.
                    return "Y".equals(info.getOptionsValue());
                }
            }
        }
        return isBindMobile;
    }

    /**
     * 获取用户绑定过的手机号
     */
    public String getUserMobile() {
        // Falls back to an empty string when nothing was parsed or the parsed object has no user
        // info.
        return (null != globalInfo && null != globalInfo.getUserInfo()) ? globalInfo.getUserInfo().getMobile() : "";
    }

    /**
     * 获取用户的工号
     */
    public String getAccountNumber() {
        return (null != globalInfo && null != globalInfo.getUserInfo()) ? globalInfo.getUserInfo().getEmpCode() : "";
    }

    /**
     * 判断device有无变化，默认没有变化
     */
    public boolean isDeviceChange() {
        // True only when a parsed object exists and reports a change; a null globalInfo gives
        // false instead of throwing.
        return (null != globalInfo && globalInfo.isDeviceChange()) ? globalInfo.isDeviceChange() : false;
    }

    /**
     * 用户基本信息
     */
    public ColleagueDetailBean getUserInfo() {
        return globalInfo.getUserInfo();
    }

}
