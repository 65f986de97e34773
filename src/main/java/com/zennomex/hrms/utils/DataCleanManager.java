/*
 * Wipes the app's own storage in four steps: preferences, then every database the context lists,
 * then the contents of the internal files, internal cache and external cache directories. The
 * directories themselves are kept; only what is inside them is removed.
 */
package com.zennomex.hrms.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的全部本地数据（设备被擦除时使用）
 */
public class DataCleanManager {

    /**
     * 清除偏好设置、数据库、内部文件和内外部缓存
     */
    public static void cleanApplicationData(Context context) {
        cleanSharedPreference(context);
        for (String database : context.databaseList()) {
            context.deleteDatabase(database);
        }
        deleteChildren(context.getFilesDir());
        deleteChildren(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable, and
        // deleteChildren returns early on null.
        deleteChildren(context.getExternalCacheDir());
    }

    /**
     * Preferences are cleared through the API first, so that instances already held in memory
     * (such as SharedPreferenceUtils') are emptied too, then their files are removed.
     */
    private static void cleanSharedPreference(Context context) {
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".xml")) {
                context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE)
                        .edit().clear().commit();
            }
            // Every file in shared_prefs is deleted, including files not ending in .xml, which
            // were not cleared first.
            file.delete();
        }
    }

    private static void deleteChildren(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children are deleted first so that each directory is empty when its own delete runs.
            // For a plain file, listFiles returns null and the recursion stops.
            deleteChildren(file);
            file.delete();
        }
    }
}
