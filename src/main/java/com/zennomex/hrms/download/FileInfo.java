/*
 * Mutable record of one download, with a getter and setter per field, so it can be filled from a
 * table row and updated field by field. Progress follows from now and length: with length 2000 and
 * now 500, the download is 25% done.
 */
package com.zennomex.hrms.download;

/**
 * 一个下载任务（tb_download_info 的一行）：length 为文件总长，start 为起点，now 为已下载的字节数
 */
public class FileInfo {
    private String id;
    private String url;
    private String downloadid;
    private String path;
    private String fileName;
    /**
     * length, start and now are int, so byte counts above 2147483647, about 2 GB, do not fit.
     */
    private int length;
    private int start;
    private int now;
    /**
     * A bare int; this class defines no meaning for its values.
     */
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadid() {
        return downloadid;
    }

    public void setDownloadid(String downloadid) {
        this.downloadid = downloadid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getNow() {
        return now;
    }

    public void setNow(int now) {
        this.now = now;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
