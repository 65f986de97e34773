package com.zennomex.hrms.bean;

/**
 * 设备状态（device/collect 返回的 rows[0]）：deviceFlag 为 Y / O / N / E
 */
public class DeviceInfoBean {
    private String deviceFlag;

    public String getDeviceFlag() {
        return deviceFlag;
    }
}
