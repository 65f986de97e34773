/*
 * Stores and looks up which local file path belongs to a download URL, in table tb_hc_collect_file
 * of the DownloadFileDB helper. Every method is synchronized on this instance, opens the database,
 * runs one parameterized statement and closes the database in finally, so no connection is held
 * between calls. Exceptions are printed and swallowed: a failed write leaves the table unchanged
 * without telling the caller, and a failed lookup reports false or null.
 */
package com.zennomex.hrms.utils.okhttpforglide;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennomex.hrms.utils.DownloadFileDB;

public class DownLoadFileDao {

    /**
     * Helper owned by this DAO; each method gets a database from it and closes that database
     * before returning.
     */
    DownloadFileDB db;

    public DownLoadFileDao(Context context) {
        db = new DownloadFileDB(context);
    }

    /**
     * Removes every row for the URL; a URL with no row is not an error.
     */
    public synchronized void delete(String url) {
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        try {

            String sql = "delete from tb_hc_collect_file where url = ?";
            sqLiteDatabase.execSQL(sql, new Object[] {url});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.close();
        }

    }

    public synchronized void deleteAll() {
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        try {

            // format has no arguments here, so the text is unchanged; "where 1 = 1" matches every
            // row, emptying the table.
            String sql = String
                    .format("delete from tb_hc_collect_file where 1 = 1");
            sqLiteDatabase.execSQL(sql);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.close();
        }

    }

    /**
     * Adds a row without checking for an existing one, so the same URL can be stored twice;
     * lookups then use whichever matching row the query returns first.
     */
    public synchronized void insert(String url, String filePath) {
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        try {

            String sql = "insert into tb_hc_collect_file (url,filepath) values(?,?)";
            sqLiteDatabase.execSQL(sql, new Object[] {url, filePath});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.close();
        }

    }

    public synchronized boolean isExist(String url) {
        boolean isExist = false;
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        String sql = "select * from tb_hc_collect_file where url = ?";
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql, new String[] {url});
            // Returning inside the loop still runs finally, so cursor and database are closed;
            // true means at least one row matched.
            while (cursor.moveToNext()) {
                isExist = true;
                return isExist;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // cursor stays null if rawQuery throws, hence the check before closing it.
            if (cursor != null) {
                cursor.close();
            }
            sqLiteDatabase.close();
        }
        return isExist;
    }

    /**
     * Returns the filepath of the first matching row, or null when the URL has no row or the query
     * fails.
     */
    public synchronized String getDownloadFilePath(String url) {
        String filePath = null;
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        Cursor cursor = null;
        try {

            String sql = "select filepath from tb_hc_collect_file where url = ?";
            cursor = sqLiteDatabase.rawQuery(sql, new String[] {url});
            while (cursor.moveToNext()) {
                filePath = cursor.getString(cursor
                        .getColumnIndex("filepath"));
                return filePath;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            sqLiteDatabase.close();
        }
        return filePath;
    }
}
