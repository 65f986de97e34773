package com.zennomex.hrms.base;

import android.os.Bundle;

import com.zennomex.hrms.utils.EncrptionUtils;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import java.io.File;

public class BaseOpenNativeActivity extends BaseCordovaActivity {
    private String title;

    public static String CURRENT_URL = "";

    @Override
    protected int getMode() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        url = "file://" + getFilesDir().getPath() + File.separator + getIntent().getStringExtra("target_url");
        super.onCreate(savedInstanceState);
        CURRENT_URL = getIntent().getStringExtra("target_url");
        title = getIntent().getStringExtra("title");
        baseHeaderBar.setTitle(title);
        if (StringUtils.isEmpty(url)) {
            Utils.showToast("请从新进入app，并且更新");
        }
        if (!StringUtils.isEmpty(url)) {
            if (sonicSessionClient != null) {
                sonicSessionClient.bindWebView(this, systemWebView);
                sonicSessionClient.clientReady();
            } else {
                loadUrl(url);
            }
        }
    }

    /**
     * Depth-first walk. Each file whose name ends in ".encrypt" gets a decrypted copy in the same
     * directory with the suffix removed, e.g. "a.js.encrypt" becomes "a.js". replace strips every
     * occurrence of ".encrypt" in the name. Other files are ignored.
     */
    public void doDescryptFile(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                doDescryptFile(file.getAbsolutePath().concat("/" + children[i]));
            }
        } else if (file.getName().endsWith(".encrypt")) {
            String newName = file.getName().replace(".encrypt", "");
            File newFile = new File(file.getParentFile(), newName);
            EncrptionUtils.getInstance().doDecryptFile(file.getAbsolutePath(), newFile.getAbsolutePath());
        }
    }

    /**
     * Recursively deletes regular files under path but keeps names ending in .encrypt, .png, .jpg
     * or .gif. Directories themselves are never deleted, only emptied of files that are not kept.
     */
    public void deleteFiles(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                deleteFiles(file.getAbsolutePath().concat("/" + children[i]));
            }
        } else if (file.getName().endsWith(".encrypt") || file.getName().endsWith(".png") || file.getName().endsWith(".jpg") || file.getName().endsWith(".gif")) {

        } else {
            LogUtils.error("删除文件" + file.getName());
            file.delete();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Reset before super.onDestroy so the static field stops reporting this page once the
        // activity is gone.
        CURRENT_URL = "";
        super.onDestroy();
    }
}
