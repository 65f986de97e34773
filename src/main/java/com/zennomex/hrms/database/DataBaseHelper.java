/*
 * Opens the frequent-contact database through one lazily created helper shared by the process, and
 * creates tb_often_contact_v4 when the database file is first made. ContactDataBaseUtils gets the
 * helper here for every contact read and write.
 */
package com.zennomex.hrms.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennomex.hrms.utils.Utils;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DB = "often_contact_db";
    private static DataBaseHelper instance;

    private DataBaseHelper() {
        super(Utils.getContext(), DB, null, 1);
    }

    /**
     * Checks again under the class lock, so threads that arrive together on the first call still
     * share one helper.
     */
    public static DataBaseHelper getInstance() {
        if (instance == null) {
            synchronized (DataBaseHelper.class) {
                if (instance == null) {
                    instance = new DataBaseHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // accountNumber UNIQUE is what lets replace overwrite an existing contact. date defaults
        // to the local time at insert, and the contact lists sort on it.
        String tbOftenContact = String.format("create table %s (id integer primary key autoincrement," +
                        " %s varchar(40), %s text UNIQUE," +
                        "%s text, %s text, %s varchar(15)," +
                        "%s varchar(40),%s timestamp not null default (datetime('now','localtime')),gender varchar(4)," +
                        "menuId varchar(40))",
                "tb_often_contact_v4", "targetId", "accountNumber", "targetName", "targetUrl",
                "targetTel", "userId", "date");
        db.execSQL(tbOftenContact);
    }

    /**
     * The schema version is always 1, so there is no older version to migrate from and the body is
     * empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
