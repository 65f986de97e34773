/*
 * One option name-value pair filled by Gson. Both parts are strings and are null when absent.
 */
package com.zennomex.hrms.bean;

/**
 * 应用设置项（device/getInfo 返回的 hmsAppOptions），例如 IS_WATER_MARK
 */
public class GlobalSetInfo {
    private String optionName;
    private String optionsValue;

    public String getOptionName() {
        return optionName;
    }

    public String getOptionsValue() {
        return optionsValue;
    }
}
