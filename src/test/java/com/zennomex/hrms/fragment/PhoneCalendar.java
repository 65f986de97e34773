package com.zennomex.hrms.fragment;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the phone's calendar provider (authority com.android.calendar), which Robolectric
 * does not have: keeps calendars, events and reminders in memory; selections of the form
 * "column = ?" filter queries and deletes.
 */
public class PhoneCalendar extends ContentProvider {

    /**
     * Maps a table name (the first URI path segment) to its rows; entries are created lazily by
     * rows().
     */
    private final Map<String, List<ContentValues>> tables = new HashMap<>();

    /** Installs a fresh calendar on this (test's) device. */
    public static PhoneCalendar install() {
        return Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Returns the live list for a table, creating and storing an empty one on first use, so
     * callers and later operations all see the same rows.
     */
    public List<ContentValues> rows(String table) {
        List<ContentValues> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        return rows;
    }

    private static boolean matches(ContentValues row, String selection, String[] args) {
        if (selection == null) {
            return true;
        }
        // Only the text before '=' is used, and only args[0] is compared. For "calendar_id = ?"
        // with args {"3"}, a row matches when its calendar_id reads as "3".
        String column = selection.substring(0, selection.indexOf('=')).trim();
        // getAsString makes a Long 3 stored in the row equal the string argument "3".
        return args[0].equals(row.getAsString(column));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = rows(uri.getPathSegments().get(0));
        // The caller's values are copied before "_id" is added, so the caller's ContentValues is
        // left unchanged.
        ContentValues row = new ContentValues(values);
        // Ids follow the table's size: the first row inserted gets _id 1 and the third gets 3.
        long id = rows.size() + 1;
        row.put("_id", id);
        rows.add(row);
        // The query part is cleared before the id is appended, so inserting into .../events?x=y
        // returns .../events/1.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Cursor columns come only from the projection; a projected column that the row lacks
        // comes back as null.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows(uri.getPathSegments().get(0))) {
            if (matches(row, selection, args)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = 0;
        // Removes through the iterator, so rows can be dropped while walking the same list.
        for (Iterator<ContentValues> it = rows(uri.getPathSegments().get(0)).iterator(); it.hasNext(); ) {
            if (matches(it.next(), selection, args)) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
