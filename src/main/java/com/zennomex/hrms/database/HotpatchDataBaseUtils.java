/*
 * Stores, looks up and removes rows of a "hotpatch" SQLite table keyed by its code column, mapping
 * ApplicationBean's menu id, version, name and local path onto columns. Each method gets a
 * database from the HotpatchDataBaseHelper singleton and closes it in its finally block, so no
 * connection is kept between calls. Every method catches Exception, prints it and carries on, so a
 * failure shows up to callers only as null, false or an unchanged table. update falls back to
 * inserting a row when no row has the bean's code.
 */
package com.zennomex.hrms.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.utils.LogUtils;

import java.util.HashMap;

public class HotpatchDataBaseUtils {

    /**
     * Called synchronously inside queryAll with the same map queryAll returns, and only when the
     * whole scan finished without an exception.
     */
    public interface IqueryallCallBack{
        void success(HashMap<String ,ApplicationBean> map);
    }

    /**
     * Adds a row without checking whether the code is already present, so repeated calls can leave
     * several rows for one code.
     */
    public static void insert(ApplicationBean bean){
        LogUtils.error("插入数据" + bean.toString());
        LogUtils.error("create table hotpatch(_id integer primary key autoincrement,name  text,version  text,code  text,localpath  text)");
        SQLiteDatabase db = HotpatchDataBaseHelper.getInstance().getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("code",bean.getMenuId());
            values.put("version",bean.getMenuVersion());
            values.put("name",bean.getMenuName());
            values.put("localpath",bean.getMenuLocalPath());

            db.insert("hotpatch",null,values);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.close();
        }
    }
    /**
     * Returns the version of the first row whose code equals the bean's menu id, or null if no row
     * matches or the query fails; returning inside the loop still runs the finally block, so
     * cursor and database get closed.
     */
    public static String query(ApplicationBean bean){
        String menuVersion = null;
        SQLiteDatabase db = HotpatchDataBaseHelper.getInstance().getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("hotpatch",null, "code=?",new String[]{bean.getMenuId()},
                    null,null,null);
            while (cursor.moveToNext()){
                menuVersion = cursor.getString(cursor.getColumnIndex("version"));
                return menuVersion;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // If the query threw, cursor is still null here.
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return menuVersion;
    }

    /**
     * Reads all rows into a map keyed by code; an empty table gives an empty map, while a failure
     * gives null.
     */
    public static HashMap<String,ApplicationBean> queryAll(@Nullable IqueryallCallBack callBack){
        SQLiteDatabase db = HotpatchDataBaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("hotpatch",null,null,null,null,null,null);
            HashMap<String,ApplicationBean> map = new HashMap<>();
            while (cursor.moveToNext()){
                String code = cursor.getString(cursor.getColumnIndex("code"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String version = cursor.getString(cursor.getColumnIndex("version"));
                String localPaath = cursor.getString(cursor.getColumnIndex("localpath"));

                ApplicationBean bean = new ApplicationBean();
                bean.setMenuId(code);
                bean.setMenuName(name);
                bean.setMenuVersion(version);
                bean.setMenuLocalPath(localPaath);

                // Duplicate codes keep the row seen first: rows (A, v1) then (A, v2) give {A →
                // v1}.
                if (!map.containsKey(code)) {
                    map.put(code,bean);
                }
            }
            if (null != callBack) {
                callBack.success(map);
            }
            return map;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    /**
     * Synchronized on the class, like delete and isMenuExist, so calls to these three never
     * overlap; insert, query and queryAll are not synchronized.
     */
    public synchronized static void update(ApplicationBean bean,String localPath) {
        LogUtils.error("这是code:" + bean.getMenuId());
        SQLiteDatabase db = HotpatchDataBaseHelper.getInstance().getReadableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("version",bean.getMenuVersion());
            values.put("localpath",localPath);
            // Changes every row with this code, not just one, and returns how many it changed;
            // zero leads to the insert below.
            int updatedRows = db.update("hotpatch", values, "code=?", new String[]{bean.getMenuId()});
            LogUtils.error("更新行数："+updatedRows);
            // no existing row for this code: add it instead
            if (updatedRows<=0){
                // The new row takes its local path from the localPath argument.
                values.put("code",bean.getMenuId());
                // Unlike version and local path, the name is written only when the row is new.
                values.put("name",bean.getMenuName());
                db.insert("hotpatch",null,values);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.close();
        }

    }

    public synchronized static void delete(ApplicationBean bean) {
        // Table and column names are formatted in, while the menu id is bound through the ?
        // placeholder.
        String sql = String.format("delete from %s where %s = ?", "hotpatch", "code");
        SQLiteDatabase db = HotpatchDataBaseHelper.getInstance().getReadableDatabase();
        try {
            // String.valueOf turns a null menu id into the text "null", so only rows whose code is
            // that text are deleted.
            db.execSQL(sql, new Object[]{String.valueOf(bean.getMenuId())});
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.close();
        }
    }


    public synchronized static boolean isMenuExist(ApplicationBean bean) {
        // The concatenation gives "select *from hotpatch where code = ?"; SQLite accepts the
        // missing space after the asterisk.
        String sql = String.format("select " + "*from %s where %s = ?", "hotpatch", "code");
        SQLiteDatabase db = HotpatchDataBaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(bean.getMenuId())});

            // Only whether a first row exists matters; no column is read.
            if (cursor.moveToNext()) {
                return true;
            } else {
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        // Reached only when rawQuery or moveToNext threw.
        return false;
    }

}
