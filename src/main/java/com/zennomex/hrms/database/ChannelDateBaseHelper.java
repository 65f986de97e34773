/*
 * SQLite helper for per-account channel data, with a CHANNEL table for channels and a
 * CHANNEL_MESSAGE_DETAIL table for message lines. getInstance names the database after the saved
 * user account and keeps one shared instance, replacing it when the account changes. onCreate
 * builds both tables at the current schema. onUpgrade only adds what may be missing, and each step
 * checks or uses IF NOT EXISTS, so it can run from any older version.
 */
package com.zennomex.hrms.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;

public class ChannelDateBaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "ChannelDateBaseHelper";

    /**
     * Channel list table.
     */
    public static final String CREATE_CHANNEL_DB = "CREATE TABLE IF NOT EXISTS [CHANNEL] (" +
            " [CHANNEL_ID] text NOT NULL," +
            " [CHANNEL_NAME] text ," +
            " [CHANNEL_ICON_URL] text ," +
            " [CHANNEL_CREATION_DATE] text ," +
            " [CHANNEL_UNREAD_COUNT] text ," +
            " [CHANNEL_MEANING] text ," +
            "[CHANNEL_NEWEST_MESSAGE_TITLE] text ," +
            " [CHANNEL_ORGANIZATION_ID] text ," +
            " [IS_DELETE] text ," +
            " [IS_ATTACH] text ," +
            " [NOT_DISTURB] text ," +
            " CONSTRAINT [sqlite_autoindex_CHS_DAY_TASK_1] PRIMARY KEY ([CHANNEL_ID])" +
            " )";

    /**
     * Channel message detail table.
     */
    public static final String UPGRADE_CHANNEL = "CREATE TABLE IF NOT EXISTS [CHANNEL_MESSAGE_DETAIL] (" +
             " [CHANNEL_DETAIL_MESSAGE_LINE_ID] text NOT NULL," +
             " [CHANNEL_DETAIL_CAN_FORWARD] text ," +
             " [CHANNEL_DETAIL_MENU_TYPE] text ," +
             " [CHANNEL_DETAIL_CHANNEL_ID] text ," +
             " [CHANNEL_DETAIL_MESSAGE_ID] text ," +
             " [CHANNEL_DETAIL_BATCH_NUMBER] text ," +
             " [CHANNEL_DETAIL_IS_SECRET_MSG] text ," +
             " [CHANNEL_DETAIL_PUSH_LIST_TITLE] text ," +
             " [CHANNEL_DETAIL_REDIRECT_URL] text ," +
             " [CHANNEL_DETAIL_IS_READ] text ," +
             " [CHANNEL_DETAIL_PUSH_LIST_CONTENT] text ," +
             " [CHANNEL_DETAIL_CREATION_DATE] text ," +
             " [CHANNEL_DETAIL_PUSH_IMG] text ," +
             " [IS_DELETE] text ," +
            " CONSTRAINT [sqlite_autoindex_CHS_DAY_TASK_1] PRIMARY KEY ([CHANNEL_DETAIL_MESSAGE_LINE_ID])" +
            " )";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases the next time they
     * are opened.
     */
    private static final int VERSION = 8;
    private static volatile ChannelDateBaseHelper instance;
    /**
     * Name of the database the current instance was built for. getInstance compares against it to
     * detect an account switch.
     */
    private static String DB = "";

    private ChannelDateBaseHelper(String db) {
        super(Utils.getContext(), db, null, VERSION);
        DB = db;
    }

    /**
     * For example, account a yields a helper for database a, and a later call under account b
     * builds a new helper for database b. Creation and replacement happen under the class lock, so
     * concurrent callers see one instance.
     */
    public static ChannelDateBaseHelper getInstance() {
        String db = SharedPreferenceUtils.getSavedUserAcount();
        LogUtils.e(TAG, "SharedPreferenceUtils.getSavedUserAcount()=" + db);
        if (instance == null) {
            synchronized (ChannelDateBaseHelper.class) {
                if (instance == null) {
                    instance = new ChannelDateBaseHelper(db);
                }
            }
        } else {
            synchronized (ChannelDateBaseHelper.class) {
                // The instance is rebuilt when the new name is non-empty and differs from the
                // stored one. An empty account keeps the current database.
                if (db != null && !db.isEmpty()) {
                    if (!db.equals(DB)) {
                        instance = null;
                        instance = new ChannelDateBaseHelper(db);
                    }
                }
            }
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_CHANNEL_DB);
        db.execSQL(UPGRADE_CHANNEL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // CHANNEL_ORGANIZATION_ID is added when CHANNEL lacks it, and the
        // CHANNEL_MESSAGE_DETAIL table is created if missing.
        if (!hasColumn(db, "CHANNEL", "CHANNEL_ORGANIZATION_ID")) {
            db.execSQL("ALTER TABLE CHANNEL ADD COLUMN CHANNEL_ORGANIZATION_ID TEXT");
        }
        db.execSQL(UPGRADE_CHANNEL);
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                if (column.equalsIgnoreCase(cursor.getString(nameIndex))) {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }
}
