/*
 * Opens the download_info_db database at schema version 2 and defines its single tb_download_info
 * table.
 */
package com.zennomex.hrms.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载数据库
 *
 */

public class DownloadInfoDB extends SQLiteOpenHelper {
    public DownloadInfoDB(Context context) {
        super(context, "download_info_db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Dropping first means onCreate and onUpgrade build the table the same way.
        String sql_drop_table = "drop table if exists tb_download_info";
        db.execSQL(sql_drop_table);

        //创建整个表
        String tb_download_info = "create table tb_download_info (id text primary key,downloadid text,url text,path text,filename text,length integer,start integer,now integer,status integer)";

        db.execSQL(tb_download_info);

    }

    /**
     * Any version change drops and recreates the table, so stored resume offsets and download ids
     * are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //删除原有表
        String sql_drop_table = "drop table if exists tb_download_info";
        db.execSQL(sql_drop_table);

        //创建整个表
        String tb_download_info = "create table tb_download_info (id text primary key,downloadid text,url text,path text,filename text,length integer,start integer,now integer,status integer)";
        db.execSQL(tb_download_info);

    }
}
