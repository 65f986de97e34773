/*
 * Read-only holder for one schedule entry filled by Gson. startTime, endTime and noticeTime stay
 * raw strings. Converting them to calendar milliseconds is left to the caller, which must also
 * handle a null or malformed value.
 */
package com.zennomex.hrms.bean;

/**
 * 日程（schedule/query），status 为 Y 时写入系统日历；时间格式 yyyy-MM-dd HH:mm:ss
 */
public class ScheduleDataBean {
    private String id;
    private String title;
    private String content;
    private String dataType;
    private String status;
    private String startTime;
    private String endTime;
    private String noticeTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDataType() {
        return dataType;
    }

    public String getStatus() {
        return status;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getNoticeTime() {
        return noticeTime;
    }
}
