/*
 * Downloads one file over HTTP or HTTPS into a local file, resuming from a byte offset kept in a
 * SQLite table and reporting to a listener. download() looks up the stored row for the URL and
 * starts a worker thread with it, or with the caller's record if no row exists. The worker writes
 * the response body into the file at the resume offset and checks the shared pause flag after
 * every chunk. Progress, pause and completion are written back to the table and passed to the
 * listener, and the row is deleted once the byte count reaches the file length.
 */
package com.zennomex.hrms.download;

import android.content.Context;

import com.zennomex.hrms.utils.IOUtils;
import com.zennomex.hrms.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * 下载类
 */
public class Download {

    private static final String TAG = "Download";


    /**
     * Only one worker is kept per instance; download() replaces it only when it is null or no
     * longer alive.
     */
    private DownloadThread thread;
    private FileInfo fileInfo;
    /**
     * Bytes counted so far, shared by the worker and setDestoryPause(); after a resume it starts
     * from the saved now value rather than from zero.
     */
    private int finished = 0;

    private DownloadListener listener;
    /**
     * Read by the worker after each chunk, so setting it true stops the copy loop at the next
     * chunk; the worker also sets it on an I/O error.
     */
    private boolean isPause = false;

    private DownloadInfoDAO downloadInfoDAO;



    public Download(Context context, FileInfo fileInfo, DownloadListener listener){
        this.listener = listener;
        downloadInfoDAO = new DownloadInfoDAO(context);

        this.fileInfo = fileInfo;
        this.isPause = false; //下载中
    }


    public void setDownloadId(String downloadid){
        this.fileInfo.setDownloadid(downloadid);
    }

    public void setPause(boolean pause){
        this.isPause = pause; //暂停
    }

    public boolean getPause(){
        return this.isPause;
    }

    /**
     * Stores the current count with status -1 right away instead of waiting for the worker's next
     * pause check.
     */
    public void setDestoryPause() {
        isPause = true;
        downloadInfoDAO.update(fileInfo.getUrl(), finished, -1); //保存文件长度，并暂停

    }

    public void download() {

        // While a worker is alive, repeated calls do nothing, so a second call cannot start a
        // parallel writer on the same file.
        if (thread == null || !thread.isAlive()) {
            //重置当前下载长度
            finished = 0;

            // finished was reset just above because the worker adds the saved now value to it;
            // without the reset a resumed run would count earlier bytes twice.
            List<FileInfo> list = downloadInfoDAO.get( fileInfo.getUrl());

            // An empty result means a fresh download using the caller's record; otherwise the
            // first stored row is used, and its now field carries the resume offset.
            if(list.size() == 0){//下载列表里不存在此下载，则新下载
                thread = new DownloadThread(fileInfo);
                thread.start();
            }else{
                FileInfo tempFileInfo = list.get(0);
                thread = new DownloadThread(tempFileInfo);
                thread.start();

            }

        }
    }

    public FileInfo getFileInfo(){
        return  fileInfo;
    }


    /**
     * 下载线程类
     */
    private class DownloadThread extends Thread{
        private FileInfo info = null;


        public DownloadThread(FileInfo info){
            this.info = info;
        }

        @Override
        public void run() {

            // URLs starting with https go through runHttps, which repeats the same steps with an
            // HttpsURLConnection; every other URL takes the path below.
            if (info.getUrl().startsWith("https")) {
                runHttps(info);
                return;
            }


            HttpURLConnection conn = null;
            RandomAccessFile raf = null;
            InputStream is = null;

            // The row is registered before any network work so that later pause and progress
            // updates have a row to change; an existing row keeps its now value and is marked
            // status 1.
            if(!downloadInfoDAO.isExist(info.getUrl())){
                //没有下载的保存入数据库
                downloadInfoDAO.insert(info);
            }else{
                //更新个数
                downloadInfoDAO.update(info.getUrl(),info.getNow(),1);
            }

            try {
                URL url = new URL(fileInfo.getUrl());

                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(180000); //180
                conn.setRequestMethod("GET");
                // Resume offset, e.g. start 0 and now 4096 requests bytes=4096-<length>, seeks the
                // file to 4096 and adds 4096 to finished.
                int start = info.getStart() + info.getNow();
                //设置下载区间
                conn.setRequestProperty("Range", "bytes=" + start + "-" + info.getLength());

                LogUtils.e(TAG,info.getPath() + "-" + info.getFileName());

                File file = new File(info.getPath(), info.getFileName());
                LogUtils.e(TAG,file.getPath());
                // In rwd mode each write of file content reaches the device before write returns.
                raf = new RandomAccessFile(file, "rwd");
                raf.seek(start);
                finished += info.getNow();

                LogUtils.e("DownloadCode",conn.getResponseCode() + "--");
                // 206 means the range was honoured; 200 means the whole body was sent, so it is
                // written from offset 0.
                if (conn.getResponseCode() == 206 || conn.getResponseCode() == 200) {
                    // This only matters when resuming: a full body would otherwise be appended
                    // after the saved bytes and finished would overshoot the length.
                    if (conn.getResponseCode() == 200 && start != 0) {
                        raf.seek(0);
                        finished = 0;
                    }
                    is = conn.getInputStream();
                    //把数据写入到文件中
                    byte[] buffer = new byte[512];
                    int len = -1;


                    // Each chunk of up to 512 bytes is written, counted and reported before the
                    // pause check, so a pause keeps the chunk just written in the saved count.
                    while ((len = is.read(buffer)) != -1) {
                        raf.write(buffer, 0, len);
                        finished += len; //累计下载长度

                        progress(info,finished);

                        //判断下载是否暂停，如果暂停则保存文件下载的长度

                        if (isPause) {

                            downloadInfoDAO.update(info.getUrl(), finished, -1); //保存文件长度，并暂停

                            listener.onPause(info.getId()); //把FileInfo的状态改为暂停;
                            // After the break the length check below still runs, so a pause that
                            // lands on the last chunk still finishes the download.
                            break;
                        }

                    }

                    //下载完毕，判断是否下载完整
                    if(finished >= info.getLength()){
                        // The stored download id is copied into the record before the row is
                        // deleted, because getDownloadId reads it from that row.
                        String downloadid =  downloadInfoDAO.getDownloadId(info.getId());
                        info.setDownloadid(downloadid);
                        downloadInfoDAO.delete(info.getUrl());
                        listener.onFinish(info);

                    }

                }

            } catch (MalformedURLException e) {
                // A malformed URL only prints the trace: no pause is saved and the row keeps
                // status 1.
                e.printStackTrace();
            } catch (IOException e) {
                //网络异常以后就执行暂停下载
                downloadInfoDAO.update(info.getUrl(),finished,-1);
                // An I/O error is handled as a pause: the count so far is saved with status -1 and
                // onPause fires, so a later download() resumes from there.
                isPause = true;
                listener.onPause(info.getId());

                e.printStackTrace();
            } finally {
                // The finally block runs on every exit, including pause, completion and errors.
                if (conn != null) {
                    conn.disconnect();
                }
                IOUtils.close(raf);

            }
        }




    }

    /**
     * 测试https
     */
    private void runHttps(FileInfo info) {

        // Same flow as DownloadThread.run() but over HttpsURLConnection; it runs on the worker
        // thread and shares finished, isPause and the table with it.
        if(!downloadInfoDAO.isExist(info.getUrl())){
            //没有下载的保存入数据库
            downloadInfoDAO.insert(info);
        }else{
            //更新个数
            downloadInfoDAO.update(info.getUrl(),info.getNow(),1);
        }

        String uriAPI = fileInfo.getUrl();
        HttpsURLConnection connection = null;
        RandomAccessFile raf = null;
        InputStream is = null;
        try {
            /* 准备连接 url */
            URL url = new URL(uriAPI);
            connection = (HttpsURLConnection) url.openConnection(); // 利用HttpsURLConnection对象

            connection.setConnectTimeout(10000);
            connection.setReadTimeout(180000); //180

            /* HttpRespons */
            connection.setRequestMethod("GET"); // 设置检索的方式为GET
            int start = info.getStart() + info.getNow();
            //设置下载区间
            connection.setRequestProperty("Range", "bytes=" + start + "-" + info.getLength());

            LogUtils.e(TAG,info.getPath() + "-" + info.getFileName());

            File file = new File(info.getPath(), info.getFileName());
            LogUtils.e(TAG,file.getPath());
            raf = new RandomAccessFile(file, "rwd");
            raf.seek(start);
            finished += info.getNow();

            LogUtils.e("DownloadCode",connection.getResponseCode() + "--");
            if (connection.getResponseCode() == 206 || connection.getResponseCode() == 200) {
                // As in the plain path, a 200 reply to a non-zero start restarts writing at offset
                // 0 with the count reset.
                if (connection.getResponseCode() == 200 && start != 0) {
                    raf.seek(0);
                    finished = 0;
                }
                is = connection.getInputStream();
                //把数据写入到文件中
                byte[] buffer = new byte[512];
                int len = -1;


                while ((len = is.read(buffer)) != -1) {
                    raf.write(buffer, 0, len);
                    finished += len; //累计下载长度

                    progress(info,finished);
                    //判断下载是否暂停，如果暂停则保存文件下载的长度

                    if (isPause) {

                        downloadInfoDAO.update(info.getUrl(), finished, -1); //保存文件长度，并暂停

                        listener.onPause(info.getId()); //把FileInfo的状态改为暂停;
                        break;
                    }

                }

                //下载完毕，判断是否下载完整
                if(finished >= info.getLength()){
                    String downloadid =  downloadInfoDAO.getDownloadId(info.getId());
                    info.setDownloadid(downloadid);
                    downloadInfoDAO.delete(info.getUrl());
                    listener.onFinish(info);

                }

            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            //网络异常以后就执行暂停下载
            downloadInfoDAO.update(info.getUrl(),finished,-1);
            // Errors become pauses here as well, so the saved count lets a later download()
            // resume.
            isPause = true;
            listener.onPause(info.getId());

            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            IOUtils.close(raf);

        }
    }


    /**
     * The last reported percent, so each step fires once; it starts at -1 so that 0% is also
     * reported.
     */
    int preProgress = -1;
    private void progress(FileInfo info, int num){

        // The percent is computed in long so that num × 100 cannot overflow int, e.g. 30,000,000
        // of 60,000,000 gives 50.
        long temp = num * 100L / info.getLength();
        int progress = (int)temp;

        if(progress != preProgress){
            // Only multiples of 5 and the value 2 are reported, and a jump such as 4 to 6 skips 5;
            // at multiples of 10 the count is also saved with status 1, e.g. 20% saves and 25%
            // only notifies.
            if(progress % 5 == 0|| progress == 2){
                preProgress = progress;
                listener.onProgress(info.getId(),progress);

                //本地保存标识
                if(progress % 10 == 0){
                    downloadInfoDAO.update(info.getUrl(),num,1);
                }
            }
        }
    }


}
