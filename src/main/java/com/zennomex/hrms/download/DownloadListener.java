/*
 * Callbacks the downloader uses: completion with the record, percent progress and pause by record
 * id.
 */
package com.zennomex.hrms.download;

/**
 * 下载
 */

public interface DownloadListener {

    void onStart(String url);
    void onFinish(FileInfo fileInfo);
    void onProgress(String id, int progress);
    void onPause(String id);
}
