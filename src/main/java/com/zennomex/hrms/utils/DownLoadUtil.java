/*
 * Downloads a file over HTTP into a directory and records where it was saved, keyed by a collect
 * id, so that a later request for the same id can reuse it. download first asks DownLoadFileDao
 * for a stored path. Otherwise it queues an OkHttp call, streams the response to disk with
 * progress updates and then records the path. get creates one shared instance on its first call
 * and keeps the Context passed then. The request field holds the most recently started call, which
 * is the one cancelDownLoad targets.
 */
package com.zennomex.hrms.utils;

import android.content.Context;

import com.zennomex.hrms.utils.okhttpforglide.DownLoadFileDao;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class DownLoadUtil {

    /**
     * Created on first use, and calls after that ignore their context argument.
     */
    public static DownLoadUtil get(Context context) {
        if (downloadUtil == null) {
            downloadUtil = new DownLoadUtil(context);
        }
        return downloadUtil;
    }

    private static DownLoadUtil downloadUtil;
    private final OkHttpClient okHttpClient;
    /**
     * Overwritten by every download call, so only the latest request can be cancelled.
     */
    private Request request;
    private final DownLoadFileDao downLoadFileDao;

    /**
     * Public, so instances besides the shared one can be made, and each opens its own DAO.
     * Connecting times out after 10 seconds.
     */
    public DownLoadUtil(Context context) {
        okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        downLoadFileDao = new DownLoadFileDao(context);
    }

    /**
     * @param url 下载连接
     * @param destFileDir 下载的文件储存目录
     * @param destFileType 文件类型
     * @param CollectId 收藏id
     * @param listener 下载监听
     */
    public void download(final String url, final String destFileDir, final String
            destFileType, final String CollectId, final DownLoadUtil.OnDownloadListener listener) {
        // A recorded CollectId whose file is still on disk returns the stored path at once, with
        // no network call. A missing file is downloaded again.
        if (downLoadFileDao.isExist(CollectId)) {
            String localFilePath = downLoadFileDao.getDownloadFilePath(CollectId);
            if (localFilePath != null && new File(localFilePath).exists()) {
                listener.onDownloadSuccess(localFilePath);
                return;
            }
        }
        // The URL goes through formatEncode first, so input containing spaces still builds a
        // request. The Accept header ranks HTML and XML first and anything else lower.
        request = new Request.Builder().addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
                .url(formatEncode(url)).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // 下载失败
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                File dir = new File(destFileDir);
                // The directory is created before the status is known, so it exists even after a
                // failed response.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The file is saved as "<CollectId>.<destFileType>", so id 17 with type "pdf"
                // gives 17.pdf. An existing file with that name is overwritten.
                File file = new File(dir, CollectId + "." + destFileType);
                try {
                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected response code " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, and then no progress is
                    // reported at all.
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Gives the percentage of bytes so far, truncated. With a total of
                            // 4096, the first 2048-byte chunk gives 2048/4096*100 = 50. Float
                            // arithmetic avoids the integer division that would stay at 0 until
                            // the end.
                            int progress = (int) (sum * 1.0f / total * 100);
                            // 下载中
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(destFileDir + File.separator + CollectId + "." + destFileType);
                    downLoadFileDao.insert(CollectId, destFileDir +File.separator + CollectId+ "." + destFileType);
                } catch (Exception e) {
                    // Error statuses, write errors and read errors all end here. A partly written
                    // file is left on disk.
                    listener.onDownloadFailed(e);
                } finally {
                    // Errors while closing are ignored, because the outcome has already been
                    // reported to the listener.
                    try {
                       if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }
    /**
     * 取消下载
     */
    private void cancelDownLoad() {
        if (request != null) {
            okHttpClient.cancel(request);
        }
    }
    /**
     * 清空数据库数据
     */
    public void deleteFileData() {
        // Goes through the same DAO that download consults before fetching, so it affects that
        // cache check.
        downLoadFileDao.deleteAll();
    }
    /**
     * 下载监听
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(String filePath);
        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);
    }
    /***
     * 格式化URL，对中文等字符进行编码，失败时返回原始url
     * @param originUrl 原始路径url
     */
    public static String formatEncode(String originUrl) {
        // Null or empty input yields an empty string, not null.
        String result = "";
        if (StringUtils.isEmpty(originUrl)) {
            return result;
        }

        try {
            // Input that is already a legal URI, including percent-encoded parts, is kept as is.
            new URI(originUrl);
            return originUrl;
        } catch (URISyntaxException ignored) {
        }

        try {
            URL url = new URL(originUrl);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery
                    (), url.getRef());
            URL encodeUrl = uri.toURL();
            result = encodeUrl.toString();
        } catch (MalformedURLException | URISyntaxException e) {
            // If either parse fails, the input is returned unchanged.
            result = originUrl;
        }

        return result;
    }
}
