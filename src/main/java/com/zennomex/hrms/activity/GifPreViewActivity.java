/*
 * Downloads a file named by Intent extras and shows it either as an animated GIF or as a zoomable
 * still image. onCreate binds the views, reads the extras, and starts the download only when both
 * the URL and the file type are present. The static startActivity builds the Intent with the same
 * extra keys. DownLoadUtil reports progress, success and failure through callbacks that each
 * switch to the UI thread before touching the progress dialog or the views. On success, openFile
 * shows the file in the GifImageView for TYPE 1 and in the scale view inside the scroll view
 * otherwise.
 */
package com.zennomex.hrms.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.utils.DownLoadUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.velnetor.rylib.common.util.ToastUtil;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifPreViewActivity extends BaseSwipeActivity {

    /**
     * Obtained through DownLoadUtil.get in onCreate, before any download is started.
     */
    DownLoadUtil downLoadUtil;
    @BindView(R.id.gif_view)
    GifImageView gifView;
    @BindView(R.id.ssi_view)
    SubsamplingScaleImageView subsamplingScaleImageView;
    @BindView(R.id.gif_preview_scrollview)
    ScrollView scrollView;
    private String fileUrl;

    /**
     * Values of the "TYPE" extra. Any value other than 1 is rendered as a still image, and a
     * missing extra defaults to 2.
     */
    private static final int GIF_TYPE = 1;
    private static final int IMAGE_TYPE = 2;
    private String fileType;
    private int type;
    private ProgressDialog progressDialog;
    /**
     * Passed to the download call together with the URL and the file extension.
     */
    private String mCollectId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_gif_preview);
        setNormalStatusBar(true, R.drawable.information_statusbar_bg, R.color.white);
        // Binding happens before the download starts, so the view fields are set by the time
        // openFile runs.
        ButterKnife.bind(this);
        downLoadUtil = DownLoadUtil.get(this);
        readIntent();
        if (!StringUtils.isEmpty(fileUrl) && !StringUtils.isEmpty(fileType)) {
            downLoadFile(fileUrl, fileType);
        } else {
            ToastUtil.showToast(this, "文件下载路径错误,无法打开文件");
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        fileUrl = intent.getStringExtra("FILE_URL");
        mCollectId = intent.getStringExtra("COLLECT_ID");
        fileType = intent.getStringExtra("FILE_TYPE");
        type = intent.getIntExtra("TYPE", IMAGE_TYPE);
    }

    private void downLoadFile(final String fileUrl, String fileType) {
        showProgressDialog();
        // The file is saved to a "hcCollect" folder under the directory chosen by
        // getSystemFilePath.
        String destFileDir = getSystemFilePath(this) + File.separator + "hcCollect";
        // 带参数的地址追加访问令牌
        String downloadUrl = fileUrl;
        // The token is appended only when the URL already has a query string. For example,
        // "file?id=7" becomes "file?id=7&access_token=" plus the saved token, while a URL without
        // "?" is used unchanged.
        if (!StringUtils.isEmpty(fileUrl) && fileUrl.contains("?")) {
            downloadUrl = fileUrl + "&access_token=" + SharedPreferenceUtils.getToken();
        }
        // All dots are stripped from the type before one leading dot is added, so both "gif" and
        // ".gif" become ".gif".
        downLoadUtil.download(downloadUrl, destFileDir, "." + fileType.replace(".", ""), mCollectId, new DownLoadUtil.OnDownloadListener() {
            /**
             * 下载成功
             */
            @Override
            public void onDownloadSuccess(final String filePath) {
                // Each callback wraps its work in runOnUiThread, because the dialog and views may
                // only be changed on the UI thread.
                GifPreViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        openFile(filePath);
                    }
                });

            }

            /**
             * 下载进度
             */
            @Override
            public void onDownloading(final int progress) {
                GifPreViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy sets the dialog to null, so progress that arrives after the
                        // screen is gone is ignored.
                        if (progressDialog != null){
                            progressDialog.setProgress(progress);
                        }

                    }
                });
            }

            /**
             * 下载异常信息
             */
            @Override
            public void onDownloadFailed(Exception e) {
                GifPreViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        ToastUtil.showToast(GifPreViewActivity.this, "文件下载失败,请稍后再试");
                    }
                });

            }
        });
    }

    private void openFile(String filePath){
        try {
            if (type == GIF_TYPE) {
                // GifDrawable throws IOException when the file cannot be read as a GIF. The catch
                // below turns that into a format toast.
                GifDrawable gifFromFile = new GifDrawable(filePath);
                gifView.setImageDrawable(gifFromFile);
                gifView.setVisibility(View.VISIBLE);
            } else {
                scrollView.setVisibility(View.VISIBLE);
                subsamplingScaleImageView.setMinimumScaleType(3);
                // The user can zoom from 0.1x to 5x. The image opens at scale 1, anchored at the
                // top-left corner, with no rotation.
                subsamplingScaleImageView.setMinScale(0.1f);
                subsamplingScaleImageView.setMaxScale(5f);
                File file = new File(filePath);
                subsamplingScaleImageView.setImage(ImageSource.uri(Uri.fromFile(file)), new ImageViewState(1f, new PointF(0, 0), 0));

            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showToast(this,"文件格式有误");
        }
    }
    private void showProgressDialog() {
        // Created once and reused. With a maximum of 100, the progress values are treated as
        // percentages.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("正在下载");
            progressDialog.setMessage("请不要关闭应用...");
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            // Made non-cancelable, so only closeProgressDialog can remove it while the download
            // runs.
            progressDialog.setCancelable(false);
        }
    }

    private void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed and set to null, so any later progress callback finds no dialog.
        closeProgressDialog();
        progressDialog = null;
    }

    private static String getSystemFilePath(Context context) {
        String cachePath;
        // The app-specific Downloads folder on external storage is used when the media is mounted
        // or the storage is built in. Otherwise the internal files directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        } else {
            cachePath = context.getFilesDir().getAbsolutePath();
        }

        return cachePath;
    }

    @OnClick(R.id.tbs_reader_img_back)
    public void goBack() {
        finish();
    }

    /**
     * Builds the Intent with the same extra keys that readIntent reads, then starts the preview
     * from the given activity.
     */
    public static void startActivity(Activity activity, String fileUrl, String collectId, String fileType, int type) {
        Intent intent = new Intent(activity, GifPreViewActivity.class);
        intent.putExtra("FILE_URL", fileUrl);
        intent.putExtra("COLLECT_ID", collectId);
        intent.putExtra("FILE_TYPE", fileType);
        intent.putExtra("TYPE", type);
        activity.startActivity(intent);
    }
}
