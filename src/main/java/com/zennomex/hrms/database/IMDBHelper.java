/*
 * Opens a lazily created singleton SQLite database named "im_db" at schema version 2, with one
 * table of IM user info keyed by targetId. The table is built on first creation, and onUpgrade
 * drops and rebuilds it, discarding every stored row.
 */
package com.zennomex.hrms.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennomex.hrms.utils.Utils;

public class IMDBHelper extends SQLiteOpenHelper {
    private static final String DB = "im_db";

    private static IMDBHelper instance;

    private IMDBHelper() {
        // Version 2; raising this number makes the next open run onUpgrade and empty the table.
        super(Utils.getContext(), DB, null, 2);
    }

    /**
     * Double-checked locking so concurrent first callers still share one helper.
     */
    public static IMDBHelper getInstance() {
        if (instance == null) {
            synchronized (IMDBHelper.class) {
                if (instance == null) {
                    instance = new IMDBHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String createTableSql = String.format("create table %s (targetId text primary key,targetName text,targetUrl text,type text,time text)", "tb_im_user_info");
        sqLiteDatabase.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // No migration: existing rows are dropped whatever oldVersion was.
        sqLiteDatabase.execSQL("drop table if exists " + "tb_im_user_info");
        String createTableSql = String.format("create table %s (targetId text primary key,targetName text,targetUrl text,type text,time text)", "tb_im_user_info");
        sqLiteDatabase.execSQL(createTableSql);
    }
}
