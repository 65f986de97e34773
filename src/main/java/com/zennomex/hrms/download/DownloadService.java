/*
 * Downloads zipped application packages in the background, unpacks them under the app's files
 * directory in www, and reports each stage twice: as broadcasts inside this app and as statistics
 * posts to the server. A start command carries the app list JSON and a MSG extra. A download first
 * posts a start record. Then a worker thread probes the URL for size and file name, preallocates
 * the file and passes it to the main-thread handler, which creates the Download and keeps it in
 * downloadMap keyed by URL. Download reports back through the DownloadListener callbacks; onFinish
 * unzips, rewrites the local paths of every app sharing the URL and posts the finish record. Pause
 * and restart commands find the running Download by that same URL key, and finishedMap blocks a
 * restart within two seconds of completion.
 */
package com.zennomex.hrms.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.database.HotpatchDataBaseUtils;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.HttpUtils;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for every Download it creates, turning pause, progress and finish
 * callbacks into broadcasts with action progress addressed to this app's package.
 */
public class DownloadService extends Service implements DownloadListener {

    public static final String TAG=DownloadService.class.getName();

    /**
     * Intent extra key for the app list JSON; when present it is parsed into applicationBeanBiz
     * before the command is dispatched.
     */
    public final static String APP_LIST="resultAppList";
    /**
     * Values of the MSG intent extra; an intent without MSG is handled as DOWNLOAD, and any other
     * value is ignored.
     */
    public final static int DOWNLOAD=1;
    public final static int PAUSE=2;
    public final static int RESTART=3;
    /**记录需要下载的应用列表*/
    private Map<String,ApplicationBean> applicationMap =new ArrayMap<>();
    /**记录正在进行的下载任务*/
    private Map<String,Download> downloadMap=new ArrayMap<>();

    /**
     * Holds the parsed app list; consulted for apps sharing a download URL and for the
     * organization id appended to statistics requests.
     */
    private ApplicationBeanBiz applicationBeanBiz;
    private String resultAppList;
    /**
     * Files directory with a trailing slash; each app downloads into <dir><menuId> and unpacks
     * into <dir>www/<menuId>.
     */
    private String TEMP_DOWBLOAD_PATH;
    /**
     * Persistent download records: existence and deletion go by URL, while download id, length and
     * name go by menu id.
     */
    private DownloadInfoDAO downloadInfoDAO;

    /**
     * One broadcast intent reused for start, pause, progress, success and fail events; each send
     * replaces its PROGRESS extra, a two-element array of menu id and status word or progress
     * number.
     */
    private Intent progressIntent;

    /**
     * Timestamp format for the start and end times in the statistics bodies.
     */
    private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Maps a menu id to the millisecond time its download finished; entries are only overwritten
     * by a later finish, never removed.
     */
    private Map<String,Long> finishedMap=new ArrayMap<>();
    /**
     * Binding is not supported; clients drive the service only through start commands and listen
     * for its broadcasts.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationBeanBiz=new ApplicationBeanBiz();
        TEMP_DOWBLOAD_PATH=getFilesDir().getPath() + "/";
        // The progress intent gets its action and package once here, so every event broadcast is
        // delivered only within this app.
        progressIntent =new Intent();
        progressIntent.setAction("progress");
        progressIntent.setPackage(Utils.getContext().getPackageName());
        downloadInfoDAO=new DownloadInfoDAO(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, since the value returned
        // from super is a sticky mode.
        if(intent!=null) {
            resultAppList = intent.getStringExtra(APP_LIST);

            if(resultAppList!=null) {
                // Parsed before dispatch so the same-URL lookups in deleteFileIfExist and onFinish
                // see the latest list.
                applicationBeanBiz.pareJson(resultAppList);
            }
            int msg=intent.getIntExtra("MSG",DOWNLOAD);

            switch (msg){
                case DOWNLOAD:
                    download(intent);
                    break;
                case PAUSE:
                    pause(intent);
                    break;
                case RESTART:
                    reStart(intent);
                    break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void reStart(Intent intent) {
        ApplicationBean applicationBean= (ApplicationBean) intent.getSerializableExtra("ApplicationBean");
        if(isFinished(applicationBean.getMenuId()))
            return;
        Download download=downloadMap.get(applicationBean.getMenuResource());
        // No Download is registered for this URL, for example after onFinish removed it, so a full
        // download starts again without a new start report.
        if(download==null) {
            download(applicationBean);
        }
        else if(download.getPause()){
            download.setPause(false);
            download.download();
        }
    }

    /**是否在2秒内刚下载完成，避免刚完成的应用又被重新下载*/
    private boolean isFinished(String id) {
        Long currentTime=System.currentTimeMillis();
        if(finishedMap==null || finishedMap.get(id)==null)
            return false;
        else {
            Long preTime = finishedMap.get(id);
            // Example: a finish at 10000 ms and a restart at 11500 ms give 1500 < 2000, so true;
            // at 12000 ms the difference is 2000 and the restart goes ahead.
            if (currentTime-preTime< 2*1000) {
                return true;
            }
        }
        return false;
    }

    private void pause(Intent intent) {
        ApplicationBean applicationBean= (ApplicationBean) intent.getSerializableExtra("ApplicationBean");
        LogUtils.e(TAG,""+applicationBean.getMenuName());
        // The lookup is by download URL, so a pause that arrives before the probe has registered a
        // Download does nothing.
        Download download=downloadMap.get(applicationBean.getMenuResource());
        if(download!=null) {
            LogUtils.e(TAG,""+download.getFileInfo().getFileName());
            download.setPause(true);
        }
    }

    /**
     * Handles a DOWNLOAD command: records the file in the DAO if its URL is new, then sends the
     * start report, whose callback starts the transfer whether the request succeeds or fails.
     */
    private void download(Intent intent) {
        ApplicationBean applicationBean= (ApplicationBean) intent.getSerializableExtra("ApplicationBean");
        FileInfo fileInfo=new FileInfo();
        fileInfo.setId(applicationBean.getMenuId());
        fileInfo.setUrl(applicationBean.getMenuResource());
        fileInfo.setPath(TEMP_DOWBLOAD_PATH+applicationBean.getMenuId());
        if(!downloadInfoDAO.isExist(fileInfo.getUrl()))
            downloadInfoDAO.insert(fileInfo);
        postDownloadStart(applicationBean);
    }

    /**
     * Broadcasts start, remembers the bean for onFinish, clears old unpacked copies and launches
     * the probe thread that fetches size and name.
     */
    private void download(ApplicationBean applicationBean) {
        progressIntent.putExtra("PROGRESS",new String[]{applicationBean.getMenuId(),"start"});
        sendBroadcast(progressIntent);

        applicationMap.put(applicationBean.getMenuId(),applicationBean);
        FileInfo fileInfo=new FileInfo();
        fileInfo.setId(applicationBean.getMenuId());
        fileInfo.setUrl(applicationBean.getMenuResource());
        fileInfo.setPath(TEMP_DOWBLOAD_PATH+applicationBean.getMenuId());
        if(!downloadInfoDAO.isExist(fileInfo.getUrl()))
            downloadInfoDAO.insert(fileInfo);
        deleteFileIfExist(applicationBean);
        DownloadThread downloadThread=new DownloadThread(fileInfo);
        downloadThread.start();
    }

    /**
     * Deletes the unpacked www/<menuId> folder and its hot-patch record for every app that shares
     * this app's URL, or for this app alone when no such app is listed.
     */
    private void deleteFileIfExist(ApplicationBean applicationBean) {
        ArrayList<ApplicationBean> sameApps = applicationBeanBiz.getSameUrlApplicationByMenuId(applicationBean.getMenuId());
        if (sameApps == null || sameApps.size() == 0) {
            sameApps = new ArrayList<>();
            sameApps.add(applicationBean);
        }
        File dirWww = new File(getFilesDir().getPath() + File.separator.concat("www/"));
        if (!dirWww.exists())
            dirWww.mkdir();
        for (ApplicationBean sameApp : sameApps) {
            File file = new File(dirWww.getAbsolutePath(), sameApp.getMenuId());
            if (file.exists()) {
                deleteFile(file);
                HotpatchDataBaseUtils.delete(sameApp);
            }
        }
    }

    /**
     * Depth-first removal that stops and returns false at the first child that cannot be deleted,
     * leaving the rest in place.
     */
    private boolean deleteFile(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteFile(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * Sends nothing, because the start broadcast is already issued in download(ApplicationBean).
     */
    @Override
    public void onStart(String id) {


    }

    @Override
    public void onPause(String id) {
        progressIntent.putExtra("PROGRESS",new String[]{id,"pause"});
        sendBroadcast(progressIntent);
    }

    @Override
    public void onProgress(String id,int progress) {
            progressIntent.putExtra("PROGRESS",new String[]{id,String.valueOf(progress)});
            sendBroadcast(progressIntent);
    }

    @Override
    public void onFinish(FileInfo info) {
        // Dropping the URL key lets a later restart build a fresh Download, and the finish time
        // arms the two-second guard in isFinished.
        downloadMap.remove(info.getUrl());
        finishedMap.put(info.getId(),System.currentTimeMillis());
        // The archive sits at <filesDir>/<menuId>/<fileName> and is unpacked into
        // <filesDir>/www/<menuId>.
        File srcFile=new File(info.getPath(),info.getFileName());
        File destFile=new File(TEMP_DOWBLOAD_PATH+"www",info.getId());
        if(!destFile.exists())
            destFile.mkdir();
        try {
            ZipUtil.UnZipFolder(srcFile.getPath(),destFile.getPath());
            ArrayList<ApplicationBean> sameUrlAppList=applicationBeanBiz.getSameUrlApplicationByMenuId(info.getId());
            // With no app sharing the URL in the parsed list, the bean stored when the download
            // started is used instead.
            if (sameUrlAppList==null || sameUrlAppList.size()==0){
                ApplicationBean applicationBean = applicationMap.get(info.getId());
                sameUrlAppList=new ArrayList<>();
                sameUrlAppList.add(applicationBean);
            }
            for (ApplicationBean applicationBean:sameUrlAppList) {
                // Every app sharing the URL points into this one unpacked folder: id 42 with local
                // path index.html becomes 42/index.html, set on the bean and in the hot-patch
                // database.
                String menuLocalPath = info.getId() + "/" + applicationBean.getMenuLocalPath();
                applicationBean.setMenuLocalPath(menuLocalPath);
                HotpatchDataBaseUtils.update(applicationBean, menuLocalPath);
            }
            progressIntent.putExtra("PROGRESS",new String[]{info.getId(),"success"});
            sendBroadcast(progressIntent);
            postDownloadSuccess(info);

        } catch (Exception e) {
            // Any unzip or path-update failure is reported as fail locally and to the server, with
            // the exception text.
            e.printStackTrace();
            progressIntent.putExtra("PROGRESS",new String[]{info.getId(),"fail"});
            postDownloadFail(info,"解压失败"+e.toString());
            sendBroadcast(progressIntent);
        }

    }

    /**
     * 下载前调用的接口
     * @param applicationBean
     */
    private void postDownloadStart(final ApplicationBean applicationBean) {
        // The body is the start record with status P; menuSize is always sent as 10.
        String startDate=format.format(new Date(System.currentTimeMillis()));
        LogUtils.e("STARTDATE",startDate);
        JSONObject object = new JSONObject();
        try {
            object.put("startDate",startDate);
            object.put("menuName",applicationBean.getMenuName());
            object.put("menuVersion",applicationBean.getMenuVersion());
            object.put("menuSize",10);
            object.put("imei", DeviceUtil.getDeviceImei());
            object.put("status","P");
            String org="";
            // The organization id is added as a query parameter only when a company is known.
            if(applicationBeanBiz!=null && applicationBeanBiz.getCompany()!=null){
                String organizationId=applicationBeanBiz.getCompany().getOrganizationId();
                org="?organizationId="+organizationId;
            }
            HttpInfoBean httpInfoBean=new HttpInfoBean("i/api/hotfixStatistics/statistical"+org,"POST", SharedPreferenceUtils.getToken(),object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {

                    // The download goes ahead even when the start report fails; no server id is
                    // stored for this menu id by this request.
                    download(applicationBean);
                }

                @Override
                public void onResponse(String response) {

                    LogUtils.e("DOWNLOAD RESPONSE",response);
                    try {
                        JSONObject result=new JSONObject(response);
                        // The server id is saved against the menu id so the later finish or
                        // failure report refers to the same record; a body without id is only
                        // logged, and the download still starts.
                        String id=result.getString("id");
                        downloadInfoDAO.setDownloadId(applicationBean.getMenuId(),id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    download(applicationBean);

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载完成后调用
     * @param info
     */
    private void postDownloadSuccess(final FileInfo info) {
        // Without a server id from the start report there is no record to update, so no request is
        // sent.
        if(StringUtils.isEmpty(info.getDownloadid()))
            return;
        String  endDate=format.format(new Date(System.currentTimeMillis()));
        JSONObject object = new JSONObject();
        try {
            // Updates the record with status F and the end time; the response is only logged.
            object.put("id",info.getDownloadid());
            object.put("status","F");
            object.put("endDate",endDate);
            String org="";
            if(applicationBeanBiz!=null && applicationBeanBiz.getCompany()!=null){
                String organizationId=applicationBeanBiz.getCompany().getOrganizationId();
                org="?organizationId="+organizationId;
            }
            HttpInfoBean httpInfoBean=new HttpInfoBean("i/api/hotfixStatistics/statistical"+org,"POST", SharedPreferenceUtils.getToken(),object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {

                    LogUtils.e("Download status success","error");
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.e("Download status",response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载出错时调用
     * @param info
     */
    private void postDownloadFail(FileInfo info, String errorMessage) {
        LogUtils.e(TAG,"FAIL-DOWNLOADID"+info.getDownloadid()+"----");
        // Reports status E with the end time and error text; like the success report, it needs a
        // server id and ignores the response.
        if(StringUtils.isEmpty(info.getDownloadid()))
            return;
        try {
            JSONObject object = new JSONObject();

            object.put("id",info.getDownloadid());
            object.put("status","E");
            object.put("endDate",format.format(new Date(System.currentTimeMillis())));
            object.put("errorMessage",errorMessage);
            String org="";
            if(applicationBeanBiz!=null && applicationBeanBiz.getCompany()!=null){
                String organizationId=applicationBeanBiz.getCompany().getOrganizationId();
                org="?organizationId="+organizationId;
            }
            HttpInfoBean httpInfoBean=new HttpInfoBean("i/api/hotfixStatistics/statistical"+org,"POST", SharedPreferenceUtils.getToken(),object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(Object response) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Probe thread for one FileInfo: finds the size and name, preallocates the file, then hands
     * the FileInfo to mHandler; the bytes themselves are fetched by Download.
     */
    private class DownloadThread extends Thread{

        private FileInfo fileInfo;
        public DownloadThread(FileInfo fileInfo){
           this.fileInfo=fileInfo;
        }

        @Override
        public void run() {
            // HTTPS URLs take a separate path that installs the SSL socket factory from HttpUtils.
            if(fileInfo.getUrl().startsWith("https")){
                runHttps(fileInfo);
                return;
            }
            HttpURLConnection connection=null;
            try{
                URL url=new URL(fileInfo.getUrl());
                connection= (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestMethod("GET");
                // The length stays -1 unless the response is 200, which leads to the size failure
                // below.
                int length=-1;
                if (connection.getResponseCode() == 200) {
                    length=connection.getContentLength();
                }
                // The URL's last segment is used only when it ends in .zip; otherwise the name
                // comes from the response headers.
                String fileName=getFileName(fileInfo.getUrl());
                if(fileName==null){
                    fileName=getFileName(connection);
                }
                if(length<=0||fileName==null) {
                    sendFailDownloadMsg(fileInfo,"未读取到文件大小或文件名");
                    return;
                }
                File dir = new File(fileInfo.getPath());
                if (!dir.exists()) {
                    dir.mkdir();
                }
                File file = new File(dir,fileName);
                // Mode rwd with setLength sizes the file to the full content length before any
                // data is written; closing in finally releases the handle even if sizing fails.
                RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                try {
                    raf.setLength(length);
                } finally {
                    raf.close();
                }
                fileInfo.setFileName(fileName);
                fileInfo.setLength(length);
                // Message 1 carries the completed FileInfo to the handler, where the Download is
                // created and registered.
                mHandler.obtainMessage(1, fileInfo).sendToTarget();
            }
            catch (MalformedURLException e){
                e.printStackTrace();
                sendFailDownloadMsg(fileInfo,"下载路径错误"+e.toString());
                LogUtils.e("ERROR","1");
            }catch (IOException e){
                e.printStackTrace();
                sendFailDownloadMsg(fileInfo,"IO异常"+e.toString());
                LogUtils.e("ERROR","2");
            }catch (Exception e){
                e.printStackTrace();
                sendFailDownloadMsg(fileInfo, "未知异常" + e.toString());
                LogUtils.e("ERROR","3");
            }finally{
                if(connection!=null)
                    connection.disconnect();
            }

        }
    }

    /**
     * Created without a Looper argument, so it runs on the thread that constructs the service, the
     * main thread for Android services; the Download is therefore registered on the same thread
     * that handles pause and restart commands.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    FileInfo fileInfo = (FileInfo) msg.obj;
                    LogUtils.e(TAG,fileInfo.getLength()+"-"+fileInfo.getFileName());
                    // Length and file name are stored by menu id before the Download starts.
                    downloadInfoDAO.setLengthAndName(fileInfo.getId(),fileInfo.getLength(),fileInfo.getFileName());

                    Download download=new Download(DownloadService.this,fileInfo,DownloadService.this);
                    // Keyed by URL, matching the lookups in pause and reStart and the removal in
                    // onFinish.
                    downloadMap.put(fileInfo.getUrl(),download);
                    download.download();
                    break;
            }
        };
    };

    /**
     * Runs on the probe thread and mirrors DownloadThread.run for HTTPS, differing only in the SSL
     * socket factory and the header-parser overload it calls.
     */
    private void runHttps(FileInfo fileInfo) {
        HttpsURLConnection connection=null;
        try{
            URL url=new URL(fileInfo.getUrl());
            connection= (HttpsURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setSSLSocketFactory(HttpUtils.createSSLSocketFactory());
            connection.setRequestMethod("GET");
            int length=-1;
            if (connection.getResponseCode() == 200) {
                length=connection.getContentLength();
            }
            String fileName=getFileName(fileInfo.getUrl());
            if(fileName==null){
                fileName=getFileName(connection);
            }
            if(length<=0||fileName==null) {
                sendFailDownloadMsg(fileInfo,"未读取到文件大小或文件名");
                return;
            }
            File dir = new File(fileInfo.getPath());
            if (!dir.exists()) {
                dir.mkdir();
            }
            File file = new File(dir,fileName);
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            try {
                raf.setLength(length);
            } finally {
                raf.close();
            }
            fileInfo.setFileName(fileName);
            fileInfo.setLength(length);
            mHandler.obtainMessage(1, fileInfo).sendToTarget();
        } catch (MalformedURLException e){
            e.printStackTrace();
            sendFailDownloadMsg(fileInfo,"下载路径错误"+e.toString());
            LogUtils.e("ERROR","1");
        }catch (IOException e){
            e.printStackTrace();
            sendFailDownloadMsg(fileInfo,"IO异常"+e.toString());
            LogUtils.e("ERROR","2");
        }catch (Exception e){
            e.printStackTrace();
            sendFailDownloadMsg(fileInfo, "未知异常" + e.toString());
            LogUtils.e("ERROR","3");
        }finally{
            if(connection!=null)
                connection.disconnect();
        }

    }

    /**
     * Uses its own intent rather than progressIntent. The DAO row is deleted by URL so the next
     * DOWNLOAD inserts a fresh one, but its download id is read first and copied into the FileInfo
     * so the failure report can still refer to the server record.
     */
    private void sendFailDownloadMsg(FileInfo fileInfo,String failMsg) {
            Intent failIntent=new Intent("progress");
            failIntent.setPackage(Utils.getContext().getPackageName());
            failIntent.putExtra("PROGRESS", new String[]{fileInfo.getId(), "fail"});
            String downloadId=downloadInfoDAO.getDownloadId(fileInfo.getId());
            downloadInfoDAO.delete(fileInfo.getUrl());
            fileInfo.setDownloadid(downloadId);
            postDownloadFail(fileInfo, failMsg);
            sendBroadcast(failIntent);
    }

    private String getFileName(String url) {

        String filename=null;
        if(url.endsWith(".zip")){
            int index=url.lastIndexOf("/");
            filename=url.substring(index+1);
        }
        return filename;
    }

    /**从响应头中解析 filename="..." 得到文件名*/
    private String getFileName(HttpURLConnection connection) {
        String filename=null;
        Map<String, List<String>> map = connection.getHeaderFields();
        List<String> filenameList=null;
        // Takes the first non-null header key whose value list mentions filename; the null key
        // holds the status line.
        for (String key : map.keySet()) {
            if (key == null) {
                continue;
            }
            String result = map.get(key).toString();
            LogUtils.e(TAG,key+":"+result);
            int index=result.indexOf("filename");
            if(index>=0){
                filenameList=map.get(key);
                break;
            }
        }
        if(filenameList!=null){
            for(String name:filenameList){
                // The text after filename= loses its first and last characters, the quotes:
                // attachment; filename="pkg.zip" gives pkg.zip. A later matching value overrides
                // an earlier one.
                int index=name.indexOf("filename=");
                if(index>=0){
                    filename=name.substring(index+"filename=".length());
                    filename=filename.substring(1,filename.length()-1);
                }
            }
        }
        return baseFileName(filename);
    }

    /**从响应头中解析 filename="..." 得到文件名*/
    private String getFileName(HttpsURLConnection connection) {
        String filename=null;
        Map<String, List<String>> map = connection.getHeaderFields();
        List<String> filenameList=null;
        for (String key : map.keySet()) {
            if (key == null) {
                continue;
            }
            String result = map.get(key).toString();
            LogUtils.e(TAG,key+":"+result);
            int index=result.indexOf("filename");
            if(index>=0){
                filenameList=map.get(key);
                break;
            }
        }
        if(filenameList!=null){
            for(String name:filenameList){
                int index=name.indexOf("filename=");
                if(index>=0){
                    filename=name.substring(index+"filename=".length());
                    filename=filename.substring(1,filename.length()-1);
                }
            }
        }
        return baseFileName(filename);
    }

    /**只保留文件名部分，去掉其中的目录*/
    private String baseFileName(String name) {
        if(name==null)
            return null;
        // Cuts after the last slash or backslash: ../tmp/a.zip and dir\a.zip both give a.zip; with
        // neither present, lastIndexOf gives -1 and the whole name is kept.
        String base=name.substring(Math.max(name.lastIndexOf('/'),name.lastIndexOf('\\'))+1);
        // Empty, . and .. name no file inside the download folder, so they count as no name and
        // make the probe fail.
        if(base.isEmpty()||".".equals(base)||"..".equals(base))
            return null;
        return base;
    }
}
