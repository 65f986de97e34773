/*
 * Shows a QR code built from the intent's data string, together with a name, sub-name, window
 * title and circular avatar, and lets the user save and share the whole card as a JPEG.
 * startActivity packs the extras, and onCreate calls setup for the layout and status bar before
 * init, which reads the extras and generates the QR bitmap on a background task. The share button
 * acts only once qrCode is set. share first asks for storage write permission, and
 * onRequestPermissionsResult calls it again after a grant. The captured bitmap, the target file
 * and the compress flag are cached, so later shares reuse the first file.
 */
package com.zennomex.hrms.im.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.im.widget.IntentChooserBottomSheetDialog;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.QRCodeUtil;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.view.TipDialog;
import com.youtu.sign.MD5;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BarcodeActivity extends BaseSwipeActivity {

    /**
     * Value of EXTRA_LOGO meaning no logo is decoded; it is also the default when the extra is
     * absent.
     */
    public static final int LOGO_NONE = -1;
    /**
     * 二维码的数据
     */
    public static final String EXTRA_BARCODE_DATA = "EXTRA_DATA";
    public static final String EXTRA_LOGO = "EXTRA_LOGO";
    public static final String EXTRA_NAME = "EXTRA_NAME";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_SUB_NAME = "EXTRA_SUB_NAME";
    public static final String EXTRA_AVATAR = "EXTRA_AVATAR";
    public static final String EXTRA_IS_INSIDE = "EXTRA_IS_INSIDE";// 是否为内部联系人
    public static final String EXTRA_SAVED_FILE_NAME = "EXTRA_SAVED_FILE_NAME";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_WRITE_STORAGE = 17;
    private static final String TAG = "BarcodeActivity";
    /**
     * Written by the background task, then read on the main thread in onPostExecute, by the share
     * button and in onDestroy, where it is recycled.
     */
    private Bitmap qrCode;
    private TextView tvTitle;
    private TextView tvSubName;
    private ImageView ivAvatar;
    private ProgressBar progressBar;
    private RelativeLayout rltContainer;
    /**
     * Card snapshot taken on the first permitted share; while it is non-null, share skips writing
     * the file and reuses compress and shareFile from that call.
     */
    private Bitmap savedBitmap;
    /**
     * Result of the JPEG compression; it decides whether the share chooser is shown.
     */
    boolean compress = false;
    private File shareFile;
    private String path = "";

    private String savedFileName;
    /**
     * Limits the media scan and the "saved to" toast to the first successful share.
     */
    private boolean firstSave = true;

    /**
     * Bundles every argument into the extras read back in init. A logoResId of LOGO_NONE means no
     * logo, and savedFileName picks the name of the shared file (null gives a time-based name).
     */
    public static void startActivity(Context context, String title, String avatarUri,
                                     int logoResId, String name, String subName, boolean isInside, String qrCodeData, String savedFileName) {
        Intent intent = new Intent(context, BarcodeActivity.class);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SUB_NAME, subName);
        intent.putExtra(EXTRA_AVATAR, avatarUri);
        intent.putExtra(EXTRA_LOGO, logoResId);
        intent.putExtra(EXTRA_SAVED_FILE_NAME, savedFileName);
        intent.putExtra(EXTRA_BARCODE_DATA, qrCodeData);
        intent.putExtra(EXTRA_IS_INSIDE, isInside);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup();
        init();
    }

    /**
     * Must run after setup, because it looks up views in the layout set there. A null data extra
     * shows an error toast and finishes without starting the task. Otherwise the text fields,
     * avatar and share button are filled in whether or not the QR code is ready yet.
     */
    @SuppressLint("StaticFieldLeak")
    private void init() {
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        final ImageView ivBarcode = (ImageView) findViewById(R.id.iv_barcode);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        boolean isInside = getIntent().getBooleanExtra(EXTRA_IS_INSIDE, false);
        // The compound drawable beside the name is kept only for contacts flagged as inside.
        if (!isInside) {
            tvTitle.setCompoundDrawables(null, null, null, null);
        }
        TextView tvWindowTitle = (TextView) findViewById(R.id.txt_title);
        String name = getIntent().getStringExtra(EXTRA_NAME);
        String windowTitle = getIntent().getStringExtra(EXTRA_TITLE);
        String subName = getIntent().getStringExtra(EXTRA_SUB_NAME);
        savedFileName = getIntent().getStringExtra(EXTRA_SAVED_FILE_NAME);

        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        rltContainer = (RelativeLayout) findViewById(R.id.rlt_container);
        tvSubName = (TextView) findViewById(R.id.tv_sub_name);
        String avatar = getIntent().getStringExtra(EXTRA_AVATAR);
        final int logoRes = getIntent().getIntExtra(EXTRA_LOGO, LOGO_NONE);
        final String data = getIntent().getStringExtra(EXTRA_BARCODE_DATA);
        if (data == null) {
            Toast.makeText(this, "错误的二维码数据", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    Bitmap logo = null;
                    try {
                        if (logoRes != LOGO_NONE) {
                            logo = BitmapFactory.decodeResource(getResources(), logoRes);
                        }
                        qrCode = QRCodeUtil.createQRCode(data, 500, logo);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // On failure, a non-cancelable dialog makes the user leave through its button.
                    // The spinner is hidden and the image set in either case.
                    if (qrCode == null) {
                        TipDialog tipDialog = new TipDialog.Builder(BarcodeActivity.this)
                                .setTitle("提示")
                                .setContent("生成二维码失败")
                                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        onBackPressed();
                                    }
                                }).create();
                        tipDialog.setCancelable(false);
                        tipDialog.show();
                    }
                    progressBar.setVisibility(View.GONE);
                    ivBarcode.setImageBitmap(qrCode);
                    // Fades the code image in to full opacity over 500 ms.
                    ivBarcode.animate().alpha(1.0f).setDuration(500).start();
                    super.onPostExecute(aVoid);
                }
            }.execute();
        }
        tvTitle.setText(name == null ? "" : name);
        tvSubName.setText(subName == null ? "" : subName);
        tvWindowTitle.setText(windowTitle == null ? "" : windowTitle);

        ImageLoadUtils.loadCircleImage(avatar, ivAvatar, R.drawable.man_portrait);
        TextView btnShare = (TextView) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until the background task has produced the code.
                if (qrCode != null) {
                    share();
                }
            }
        });
    }

    /**
     * Sets the content view, so it must run before init's findViewById calls.
     */
    private void setup() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_barcode);
        setNormalStatusBar(true, R.drawable.information_statusbar_bg, R.color.white);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the QR bitmap's pixels; nulling it also makes any later share tap do nothing.
        if (qrCode != null) {
            qrCode.recycle();
            qrCode = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_WRITE_STORAGE:
                // An empty grantResults, which means the request was interrupted, is treated the
                // same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 授权成功后保存并分享
                    share();
                } else {
                    Toast.makeText(this, "获取权限失败，请手动去打开应用管理->授权管理，允许读写手机存储权限", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Without the write permission it only requests it and returns, and the retry comes from
     * onRequestPermissionsResult. With the permission, the first call writes the card to
     * DCIM/QRCODE_SHARE, and later calls go straight to showing the chooser.
     */
    private void share() {
        try {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_WRITE_STORAGE);
            } else {
                if (savedBitmap == null) {
                    String fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/QRCODE_SHARE/";
                    // The file name comes from the MD5 of savedFileName, or of the current time in
                    // milliseconds when none was passed; if MD5 returns null, the raw string is
                    // used. A fixed savedFileName therefore maps to the same path on every launch,
                    // and that file is overwritten.
                    String fileNameSource = String.valueOf(savedFileName == null ? System.currentTimeMillis() : savedFileName);
                    String md5Str = MD5.stringToMD5(fileNameSource);
                    path = fileDir + "qrcode_" + (md5Str == null ? fileNameSource : md5Str) + ".jpg";
                    Log.d(TAG, "share: " + md5Str + " " + fileNameSource);
                    shareFile = new File(path);
                    File dir = new File(fileDir);
                    // Creates the share directory tree if it is missing, before the stream opens a
                    // file inside it.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The stream is opened before the capture, so the file exists even when the
                    // capture returns null.
                    FileOutputStream fos = new FileOutputStream(shareFile);
                    // The bitmap comes from rltContainer, the layout holding the card, rather than
                    // from qrCode alone.
                    savedBitmap = QRCodeUtil.getViewBitmap(rltContainer);
                    if (savedBitmap != null) {
                        compress = savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } else {
                        // A null capture leaves savedBitmap null, so the next tap attempts the
                        // whole save again.
                        compress = false;
                        Toast.makeText(BarcodeActivity.this, "二维码生成失败", Toast.LENGTH_SHORT).show();
                    }
                    fos.close();
                }
                if (compress) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A file URI with a generic image type is handed to the bottom-sheet chooser
                    // under a share title.
                    intent.setDataAndType(Uri.fromFile(shareFile), "image/*");
                    IntentChooserBottomSheetDialog btmDialog = new IntentChooserBottomSheetDialog(BarcodeActivity.this);
                    btmDialog.showDialog("分享到", intent);
                    if (firstSave) {
                        // Asks the media scanner to index the new file. The toast then shows the
                        // path with the external storage root replaced by a label, so
                        // <root>/DCIM/QRCODE_SHARE/qrcode_<hash>.jpg appears as
                        // 手机存储/DCIM/QRCODE_SHARE/qrcode_<hash>.jpg.
                        MediaScannerConnection.scanFile(this, new String[]{this.path}, null, null);
                        String storage = Environment.getExternalStorageDirectory().toString();
                        String localpath = path.replace(storage, "手机存储");
                        Toast.makeText(BarcodeActivity.this, "图片已经保存到：\n" + localpath, Toast.LENGTH_LONG).show();
                        firstSave = false;
                    }
                } else {
                    Toast.makeText(BarcodeActivity.this, "二维码保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(BarcodeActivity.this, "二维码保存失败", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
