/*
 * SQLite helper for a database file named tb_hc_collect_file. It holds one table that maps a url
 * primary key to a filepath, so there is one row per url value. onCreate and onUpgrade both drop
 * and recreate that table, so a version change discards every saved path.
 */
package com.zennomex.hrms.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 存储已下载文件对应的本地路径，避免重复下载
 */
public class DownloadFileDB extends SQLiteOpenHelper {

    public DownloadFileDB(Context context) {
        // The version is 1, and raising it triggers onUpgrade.
        super(context, "tb_hc_collect_file", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql_drop_table = "drop table if exists tb_hc_collect_file";
        sqLiteDatabase.execSQL(sql_drop_table);
        String sql_create_table = "create table tb_hc_collect_file (url text primary key,filepath text)";
        sqLiteDatabase.execSQL(sql_create_table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        String sql_drop_table = "drop table if exists tb_hc_collect_file";
        sqLiteDatabase.execSQL(sql_drop_table);
        String sql_create_table = "create table tb_hc_collect_file (url text primary key,filepath text)";
        sqLiteDatabase.execSQL(sql_create_table);
    }
}
