/*
 * Opens the message cache database information_db3 at schema version 2 and creates its two tables:
 * one row per message group and one row per message. One helper is shared through getInstance and
 * built from the context returned by Utils.getContext. Upgrading from an older version drops both
 * tables and recreates them, discarding every cached group and message.
 */
package com.zennomex.hrms.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennomex.hrms.utils.Utils;

public class MsgDBHelper extends SQLiteOpenHelper {
    private static final String DB = "information_db3";
    /**
     * Shared helper, created on first use by getInstance.
     */
    public static MsgDBHelper instance = null;

    public MsgDBHelper(){
        // The version passed here is 2; raising it makes SQLiteOpenHelper call onUpgrade on
        // databases created at a lower version.
        super(Utils.getContext(), DB, null, 2);
    }

    public static MsgDBHelper getInstance() {
        // Double-checked creation: the class lock is taken only while instance is still null.
        if (instance == null) {
            synchronized (MsgDBHelper.class) {
                if (instance == null) {
                    instance = new MsgDBHelper();
                }
            }
        }
        return instance;
    }

    /**
     * tb_msg_group's primary key is (organizationId, messageGroupCode), and del defaults to N, so
     * new groups start visible; tb_msg is keyed by messageLineId. organizationId has no declared
     * type in these statements, unlike onUpgrade, where it is text.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //消息组
        String tb_msg_group = "create table tb_msg_group (" +
                "messageGroupCode text," +
                "organizationId," +
                "userId text," +
                "templateTypeCode text," +
                "messageGroupName text," +
                "messageGroupIconUrl text," +
                "messageType text," +
                "creationDate text," +
                "pushListTitle text," +
                "del text default 'N'," +
                "unreadCount text," +
                "primary key(organizationId,messageGroupCode)" +
                ")";

        //消息详情表
        String tb_msg = "create table tb_msg (" +
                "messageLineId text primary key," +
                "userId text," +
                "pushListTitle text," +
                "organizationId," +
                "messageGroupCode text," +
                "messageType text," +
                "isRead text," +
                "isOnline text," +
                "pushListContent text," +
                "creationDate text," +
                "extrasParams text" +
                ")";

        db.execSQL(tb_msg_group);
        db.execSQL(tb_msg);
    }

    /**
     * Ignores both version numbers and rebuilds the tables. The drops run first so the create
     * statements do not meet existing tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //消息组
        String tb_msg_group = "create table tb_msg_group (" +
                "messageGroupCode text," +
                "organizationId text," +
                "userId text," +
                "templateTypeCode text," +
                "messageGroupName text," +
                "messageGroupIconUrl text," +
                "messageType text," +
                "creationDate text," +
                "pushListTitle text," +
                "del text default 'N'," +
                "unreadCount text," +
                "primary key(organizationId,messageGroupCode)" +
                ")";

        //消息详情表
        String tb_msg = "create table tb_msg (" +
                "messageLineId text primary key," +
                "userId text," +
                "pushListTitle text," +
                "organizationId text," +
                "messageGroupCode text," +
                "messageType text," +
                "isRead text," +
                "isOnline text," +
                "pushListContent text," +
                "creationDate text," +
                "extrasParams text" +
                ")";

        db.execSQL("drop table tb_msg");
        db.execSQL("drop table tb_msg_group");
        db.execSQL(tb_msg_group);
        db.execSQL(tb_msg);
    }
}
