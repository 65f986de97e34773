/*
 * Reads and writes download rows in the tb_download_info table, keyed by id but looked up by URL
 * for the resume flow. Each public method is synchronized on the DAO instance, opens the database,
 * runs one statement and closes it in finally, so no handle is kept between calls. Because each
 * Download creates its own DAO, two downloads do not share this lock. SQL errors are caught and
 * printed: writes then do nothing, and reads return null, an empty or partial list, or false.
 */
package com.zennomex.hrms.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作
 */
public class DownloadInfoDAO {


    /**
     * There is one helper per DAO; each call asks it for a writable database and closes that
     * database afterwards.
     */
    private DownloadInfoDB db;

    public DownloadInfoDAO(Context context) {
        db = new DownloadInfoDB(context);
    }


    /**
     * 插入一条数据
     */
    public synchronized void insert(FileInfo fileInfo) {
        //获取可写数据库
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            // status is written as 1, and length and filename stay unset until setLengthAndName;
            // id is the primary key, so inserting an existing id fails and is only printed.
            String sql = "insert into tb_download_info (id,url,start,now,path,status) values(?,?,?,?,?,1)";
            database.execSQL(sql, new Object[]{
                    String.valueOf(fileInfo.getId()),
                    String.valueOf(fileInfo.getUrl()),
                    fileInfo.getStart(),
                    fileInfo.getNow(),
                    String.valueOf(fileInfo.getPath())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * 设置文件长度、名字
     */

    public synchronized void setLengthAndName(String id, int length, String fileName) {

        SQLiteDatabase database = db.getWritableDatabase();
        try {
            // Matches by id, not url; the stored length is read back as the FileInfo length, which
            // Download uses for percent and completion.
            String sql = "update tb_download_info set length = ?, filename = ? where id = ?";
            database.execSQL(sql, new Object[]{
                    length,
                    String.valueOf(fileName),
                    String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }
    /**
     * 删除指定url的数据
     */
    public synchronized void delete(String url) {
        //获取可写数据库
        SQLiteDatabase database = db.getWritableDatabase();
        try {

            // Removes every row with that url, so duplicate url rows all go at once.
            String sql = "delete from tb_download_info where url = ?";
            database.execSQL(sql, new Object[]{
                    String.valueOf(url)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * 更新数据信息
     */
    public synchronized void update(String url, int finished, int status) {
        //获取可写数据库
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            // Changes all rows with the url; in Download, status 1 marks an active download and -1
            // a paused one.
            String sql = "update tb_download_info set now = ?, status = ? where url = ?";
            database.execSQL(sql, new Object[]{
                    finished,
                    status,
                    String.valueOf(url)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * 更新数据信息
     */
    public synchronized void setDownloadId(String id, String downloadId) {
        //获取可写数据库
        SQLiteDatabase database = db.getWritableDatabase();
        try {

            // Keyed by id; getDownloadId reads this value back before Download deletes the row on
            // completion.
            String sql = "update tb_download_info set downloadid = ? where id = ?";
            database.execSQL(sql, new Object[]{
                    String.valueOf(downloadId),
                    String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**取得下载的dID*/
    public synchronized String getDownloadId(String id){
        String downloadId = null;
        //获取可写数据库
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor = null;
        try {
            String sql = "select downloadid from tb_download_info where id = ?";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
            // Only the first matching row is read, and since id is the primary key there is at
            // most one; with no match the result stays null.
            while (cursor.moveToNext()){

                downloadId = cursor.getString(cursor.getColumnIndex("downloadid"));
                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }

            database.close();
        }

        return downloadId;
    }


    /**
     * 更新数据信息
     */
    public synchronized void setAllPause() {
        //获取可写数据库
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            // There is no where clause, so every row is set to status -1.
            String sql = String.format("update tb_download_info set status = -1");
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * 查询所有信息
     */
    public synchronized List<FileInfo> getAll(){
        String sql = "select *from tb_download_info";
        return  getFileList(sql, null);
    }

    /**
     * 查询指定的url
     */
    public synchronized List<FileInfo> get(String _url) {
        // Rows come back in query order; Download uses only the first one.
        String sql = "select *from tb_download_info where url = ?";

        return getFileList(sql, new String[]{String.valueOf(_url)});
    }

    /**
     * 通过sql语句查询
     */
    private synchronized List<FileInfo> getFileList(String sql, String[] selectionArgs) {
        SQLiteDatabase database = db.getWritableDatabase();
        List<FileInfo> fileInfos = new ArrayList<>();
        Cursor cursor = null;
        try {

            // Null selectionArgs serves queries without placeholders, as in getAll.
            cursor = database.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                FileInfo fileInfo = new FileInfo();
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                int length = cursor.getInt(cursor.getColumnIndex("length"));
                int start = cursor.getInt(cursor.getColumnIndex("start"));
                String downloadId = cursor.getString(cursor.getColumnIndex("downloadid"));
                int now = cursor.getInt(cursor.getColumnIndex("now"));
                String path = cursor.getString(cursor.getColumnIndex("path"));
                String filename = cursor.getString(cursor.getColumnIndex("filename"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));

                fileInfo.setId(id);
                fileInfo.setUrl(url);
                fileInfo.setDownloadid(downloadId);
                fileInfo.setLength(length);
                fileInfo.setStart(start);
                fileInfo.setNow(now);
                fileInfo.setPath(path);
                fileInfo.setFileName(filename);
                fileInfo.setStatus(status);

                fileInfos.add(fileInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            database.close();
        }
        return fileInfos;
    }

    /**
     * 查询指定的url是否存在
     */
    public synchronized boolean isExist(String _url) {
        boolean isExist = false;
        SQLiteDatabase database = db.getWritableDatabase();
        String sql = "select *from tb_download_info where url = ?";
        Cursor cursor = null;
        try {

            cursor = database.rawQuery(sql, new String[]{String.valueOf(_url)});
            // One matching row is enough to answer.
            if (cursor.moveToNext()) {
                isExist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            database.close();
        }
        return isExist;
    }
}
