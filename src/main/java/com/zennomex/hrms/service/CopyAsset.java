package com.zennomex.hrms.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zennomex.hrms.utils.IOUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopyAsset extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only through start requests.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent,startId);

        File dir = new File(getFilesDir().getPath());
        if (!dir.exists())
            dir.mkdir();
        copyAsset("www.zip", dir.getPath());

    }

    private void copyAsset(final String oldpath, final String newPath) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {

                    // An empty listing is taken to mean the path is a single asset file rather
                    // than a folder.
                    String fileNames[] = Utils.getContext().getAssets().list(oldpath);//获取assets目录下的所有文件及目录名
                    if (fileNames.length > 0) {
                        // 表示该路径下是文件夹
                        File file = new File(newPath);
                        file.mkdir();
                        for (String fileName : fileNames) {
                            copyAsset(oldpath + "/" + fileName, newPath + "/" + fileName);
                        }
                    } else {
                        InputStream is = Utils.getContext().getAssets().open(oldpath);
                        // The copy is always named temp.zip, whatever the asset's own name, and
                        // the archive is extracted into the same folder.
                        File distfile = new File(newPath, "temp.zip");
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(distfile);
                            // Copies in 1 KB chunks until read returns -1 at end of stream.
                            byte[] buffer = new byte[1024];
                            int byteCount;
                            while ((byteCount = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, byteCount);
                            }
                            fos.flush();
                        } finally {
                            IOUtils.close(is);
                            IOUtils.close(fos);
                        }

                        // 解压
                        ZipUtil.UnZipFolder(distfile.getPath(), distfile.getParentFile().getPath());
                        // Reached only if UnZipFolder returns without throwing, so a failed
                        // extraction leaves temp.zip on disk.
                        Utils.deleteFile(distfile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        }.start();
    }
}
