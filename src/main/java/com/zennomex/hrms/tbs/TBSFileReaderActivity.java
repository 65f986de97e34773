/*
 * Downloads a document by URL and shows it in an embedded TbsReaderView. startActivity packs the
 * url, collect id and type into extras. onCreate builds the reader view, reads those extras and,
 * if url and type are present, downloads into a "hcCollect" folder under the app's storage path.
 * DownLoadUtil callbacks are moved to the UI thread: they drive a horizontal ProgressDialog and,
 * on success, open the file in the reader. A menu item deletes the cached downloads.
 */
package com.zennomex.hrms.tbs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.utils.DownLoadUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.view.PopupDialog;
import com.velnetor.rylib.common.util.ToastUtil;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * 文档使用Activity
 */

public class TBSFileReaderActivity extends BaseSwipeActivity{
    /**
     * These three fields are filled by the generated binding during ButterKnife.bind. They are
     * package-private so that class can assign them.
     */
    @BindView(R.id.tbs_reader_img_more)
    ImageView moreImageView;
    @BindView(R.id.tbs_rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.tbs_reader_tv_title)
    TextView titleTextView;
    /**
     * Created in onCreate and stopped in onDestroy.
     */
    private TbsReaderView tbsReaderView;
    /**
     * Built lazily by showProgressDialog and set to null in onDestroy; later callbacks check it
     * before use.
     */
    private ProgressDialog progressDialog;

    private String fileUrl;
    private String mCollectId;
    private String fileType;

    DownLoadUtil downLoadUtil;

    /**
     * 类似startActivity，使用动态参数启动该类
     * @param activity 之前的Activity
     * @param url 该文件url路径
     * @param collectId 采集项Id
     * @param fileType 文件类型（pdf，txt，doc...）
     */
    public static void startActivity(Activity activity,String url,String collectId,String fileType){
        // Extra keys must match the ones readIntent looks up.
        Intent intent = new Intent(activity,TBSFileReaderActivity.class);
        intent.putExtra("FILE_URL",url);
        intent.putExtra("COLLECT_ID",collectId);
        intent.putExtra("FILE_TYPE",fileType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.common_tbs_reader_activity);
        setNormalStatusBar(true, R.drawable.information_statusbar_bg, R.color.white);
        ButterKnife.bind(this);
        // Reader actions are ignored.
        TbsReaderView.ReaderCallback readerCallback = new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {
            }
        };
        tbsReaderView = new TbsReaderView(this,readerCallback);
        rlContent.addView(tbsReaderView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));

        // Must be set before readIntent and downLoadFile, which uses it.
        downLoadUtil = DownLoadUtil.get(TBSFileReaderActivity.this);

        readIntent();

        // Both url and type must be non-empty; the collect id may be null.
        if(!StringUtils.isEmpty(fileUrl) && !StringUtils.isEmpty(fileType))
            downLoadFile(fileUrl,fileType);
        else
            ToastUtil.showToast(TBSFileReaderActivity.this,"文件下载路径错误,无法打开文件");
    }

    private void readIntent(){
        Intent intent = getIntent();
        fileUrl = intent.getStringExtra("FILE_URL");
        mCollectId = intent.getStringExtra("COLLECT_ID");
        fileType = intent.getStringExtra("FILE_TYPE");
    }

    private void downLoadFile(String fileUrl,String fileType){
        showProgressDialog();

        // The same folder that clearHistoryFile empties.
        String path = getSystemFilePath(this) + File.separator + "hcCollect";
        String token = "";

        // The token is appended only to URLs that already have a query string, e.g. a URL ending
        // in "?id=3" ends in "?id=3&access_token=" followed by the token. A URL without "?" is
        // requested with no token.
        if(!StringUtils.isEmpty(fileUrl) && fileUrl.contains("?")){
            token = "&access_token=" + SharedPreferenceUtils.getToken();
            fileUrl += token;
        }

        // The extension is built by removing every dot from fileType and adding one in front, so
        // "pdf" and ".pdf" both give ".pdf".
        downLoadUtil.download(fileUrl, path, "." + fileType.replace(".",""), mCollectId, new DownLoadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(final String filePath) {
                // Dialog and reader changes are posted with runOnUiThread so they happen on the
                // main thread.
                TBSFileReaderActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        openFile(filePath);
                    }
                });
            }

            @Override
            public void onDownloading(final int progress) {
                TBSFileReaderActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress value is shown against the dialog's max of 100.
                        if(progressDialog!=null)
                            progressDialog.setProgress(progress);
                    }
                });
            }

            @Override
            public void onDownloadFailed(Exception e) {
                TBSFileReaderActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        ToastUtil.showToast(TBSFileReaderActivity.this,"文件下载失败,请稍后再试");
                    }
                });
            }
        });
    }

    private void openFile(String filePath){
        // Reader scratch folder on external storage, created if absent.
        String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "TBS";
        File tempFile = new File(tempPath);
        if( !tempFile.exists())
            tempFile.mkdirs();
        Bundle localBundle = new Bundle();
        localBundle.putString("filePath", filePath);
        localBundle.putString("tempPath", tempPath);
        // preOpen gets the extension taken from the downloaded path. If the reader rejects that
        // type, nothing is shown and no message appears.
        boolean canOpen = tbsReaderView.preOpen(getFileType(filePath), false);

        if(canOpen)
            tbsReaderView.openFile(localBundle);
    }

    /**
     * Deletes the downloaded files under hcCollect, then clears DownLoadUtil's stored records.
     */
    private void clearHistoryFile(){
        File file = new File(getSystemFilePath(this) + File.separator + "hcCollect");
        deleteFile(file);
        downLoadUtil.deleteFileData();
    }

    /**
     * 递归删除文件，保留文件夹
     *
     * @param file
     */
    private void deleteFile(File file) {
        // Directories are walked and kept; only plain files are deleted.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                deleteFile(f);
            }
        } else if (file.exists()) {
            file.delete();
        }
    }

    private void showProgressDialog(){
        // One dialog is reused across downloads, built once with range 0 to 100.
        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("正在下载");
            progressDialog.setMessage("请不要关闭应用...");
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
        }
        if(!progressDialog.isShowing()) {
            progressDialog.show();
            // Non-cancelable, so the back key cannot dismiss it while a download runs.
            progressDialog.setCancelable(false);
        }
    }
    private void closeProgressDialog(){
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeProgressDialog();
        // Set to null so a late onDownloading callback skips setProgress.
        progressDialog = null;
        tbsReaderView.onStop();
    }

    @OnClick(R.id.tbs_reader_img_more)
    public void showMoreOptions(){
        PopupDialog popupMenu = new PopupDialog(this);
        // Only one item, id 1, is added, and the click handler clears the cache without checking
        // which item was picked.
        popupMenu.getMenu().add(0, 1, "清除缓存");
        popupMenu.showAsDropdown(moreImageView, new PopupDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(PopupDialog.MenuItem menuItem) {
                clearHistoryFile();
            }
        });
    }

    private static String getSystemFilePath(Context context){
        String path;
        // Uses the app-specific external Downloads folder when external storage is mounted or
        // built in; otherwise the internal files folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            path = context.getExternalFilesDir(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        } else {
            path = context.getFilesDir().getAbsolutePath();
        }
        return path;
    }

    /**
     * 获取URL文件名称
     * @param url
     * @return 如果url为空，返回null，否则返回文件名称
     */
    private String getFileName(String url){
        if(StringUtils.isEmpty(url))
            return null;
        // With no slash, lastIndexOf gives -1, so the whole url is returned.
        int startIndex = url.lastIndexOf("/");
        return url.substring(startIndex+1);
    }

    private String getFileType(String url){
        if(StringUtils.isEmpty(url))
            return null;
        // Takes the text after the last dot, e.g. "report.pdf" gives "pdf"; with no dot the whole
        // string comes back.
        int startIndex = url.lastIndexOf(".");
        return url.substring(startIndex+1);
    }

    @OnClick(R.id.tbs_reader_img_back)
    public void goBack(){
        finish();
    }
}
