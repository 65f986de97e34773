/*
 * Compares dot-separated numeric versions segment by segment and returns true when the local
 * version is at least the online one, or when no online version is given.
 */
package com.zennomex.hrms.utils;

/**
 * Description 检测版本
 */
public class VersionUtils {

    /**
     * 逐段比较线上版本与本地版本，返回true表示本地版本不低于线上版本
     */
    public static boolean compare(String onlineVersion, String localVersion) {
        LogUtils.e("ONLINEVERSION", onlineVersion);
        boolean isLastVersion = true;
        if (!StringUtils.isEmpty(onlineVersion)) {
            String[] internetVersions = onlineVersion.split("\\.");
            String[] localVersions = localVersion.split("\\.");
            int min = Math.min(internetVersions.length, localVersions.length);

            // The first differing segment decides: online "1.2.10" against local "1.2.9" compares
            // 10 with 9 and returns false.
            for (int i = 0; i < min; i++) {
                int internet = Integer.parseInt(internetVersions[i]);
                int local = Integer.parseInt(localVersions[i]);
                if (internet - local > 0) {
                    return false;
                } else if (internet - local < 0) {
                    return true;
                }
            }
            // With an equal shared prefix the longer online string counts as newer, so "1.2.1"
            // against "1.2" is false.
            isLastVersion = internetVersions.length <= localVersions.length;
        }
        return isLastVersion;
    }
}
