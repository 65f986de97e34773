/*
 * Writes events into the device calendar through the CalendarContract provider and removes them by
 * title. addCalendarEvent first finds a calendar through getCalendarId, which takes the first
 * existing one or inserts a local one. It then inserts the event and, when asked, a reminder row
 * tied to the new event's id. Its failures are logged through LogUtils and reported as false
 * rather than thrown.
 */
package com.zennomex.hrms.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 系统日历工具类：把日程写入 / 移出系统日历
 */
public class CalendarUtils {
    private static final String ACCOUNT_NAME = "hrms";
    private static final String CALENDAR_NAME = "移动办公";

    /**
     * 日期文本转毫秒时间戳；为空或格式不对时为 0
     */
    public static long date2TimeStamp(String date, String format) {
        if (StringUtils.isEmpty(date)) {
            return 0;
        }
        try {
            // The text is read in the default time zone. parse may stop before the end of the
            // string, so extra trailing text can be ignored.
            return new SimpleDateFormat(format, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 添加日历事件
     *
     * @param duringTime 提前多少分钟提醒，0 表示不提醒
     * @return 是否添加成功（无日历权限时为 false）
     */
    public static boolean addCalendarEvent(Context context, String title, String description,
                                           long startTime, long endTime, int duringTime) {
        try {
            long calendarId = getCalendarId(context);
            // A negative id means no calendar was found and creating one failed.
            if (calendarId < 0) {
                return false;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, startTime);
            event.put(CalendarContract.Events.DTEND, endTime);
            // HAS_ALARM reflects whether a reminder row will follow.
            event.put(CalendarContract.Events.HAS_ALARM, duringTime > 0 ? 1 : 0);
            // The provider expects a time zone on each new event, so the device's current zone is
            // used. Start and end are absolute millisecond instants.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return false;
            }
            if (duringTime > 0) {
                ContentValues reminder = new ContentValues();
                // The new event's id is the last segment of the URI that insert returns; for
                // example, .../events/42 gives 42.
                reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
                reminder.put(CalendarContract.Reminders.MINUTES, duringTime);
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                if (context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null) {
                    // The event row has already been written when this false is returned.
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            LogUtils.e("CalendarUtils", "addCalendarEvent: " + e);
            return false;
        }
    }

    /**
     * 删除标题为 title 的日历事件
     */
    public static void deleteCalendarEvent(Context context, String title) {
        if (title == null) {
            return;
        }
        try {
            // Matches the title exactly in every calendar, not only the one addCalendarEvent used,
            // so events that share a title are removed together.
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + " = ?", new String[]{title});
        } catch (Exception e) {
            LogUtils.e("CalendarUtils", "deleteCalendarEvent: " + e);
        }
    }

    /**
     * 第一个日历账户的 id；没有时建一个本地账户
     */
    private static long getCalendarId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Takes the first row the provider returns, which may belong to any account on
                    // the device.
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // A new calendar can be inserted only as a sync adapter, which needs CALLER_IS_SYNCADAPTER
        // plus the account name and type in the URI. The local account type needs no real account
        // on the device.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = resolver.insert(uri, values);
        // The new calendar's id is read from the returned URI, or -1 when the insert fails.
        return result == null ? -1 : Long.parseLong(result.getLastPathSegment());
    }
}
