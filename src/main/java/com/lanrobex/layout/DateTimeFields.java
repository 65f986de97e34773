package com.lanrobex.layout;

/**
 * A packed date and time (DTTM), four little-endian bytes: minute in bits 0-5, hour 6-10, day
 * 11-15, month 16-19, years since 1900 in 20-28, weekday 29-31.
 */
public final class DateTimeFields {

    public final int year;
    public final int month;
    public final int day;
    public final int hour;
    public final int minute;

    public DateTimeFields(byte[] data, int offset) {
        int v = (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8
                | (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
        minute = v & 0x3f;
        hour = (v >> 6) & 0x1f;
        day = (v >> 11) & 0x1f;
        month = (v >> 16) & 0xf;
        year = 1900 + ((v >> 20) & 0x1ff);
    }
}
