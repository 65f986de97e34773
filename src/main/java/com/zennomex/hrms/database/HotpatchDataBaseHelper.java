/*
 * Gives lazily created, shared access to a database whose table, hotpatch, has an autoincrement id
 * and text columns for name, version, code and local path. The table is created from the same
 * statement text in both onCreate and onUpgrade.
 */
package com.zennomex.hrms.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennomex.hrms.utils.Utils;

public class HotpatchDataBaseHelper extends SQLiteOpenHelper {
    private static HotpatchDataBaseHelper instance;
    private HotpatchDataBaseHelper() {
        super(Utils.getContext(),"create table hotpatch(_id integer primary key autoincrement,name  text,version  text,code  text,localpath  text)",null,1);

    }
    /**
     * Checks again under the class lock, so threads that arrive together on the first call still
     * share one helper.
     */
    public static HotpatchDataBaseHelper getInstance() {
        if (instance == null) {
            synchronized (HotpatchDataBaseHelper.class) {
                if (instance == null) {
                    instance = new HotpatchDataBaseHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created.
        db.execSQL("create table hotpatch(_id integer primary key autoincrement,name  text,version  text,code  text,localpath  text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("create table hotpatch(_id integer primary key autoincrement,name  text,version  text,code  text,localpath  text)");
    }
}
