/*
 * Extracts a zip archive entry by entry into a directory and refuses any entry whose path resolves
 * outside it.
 */
package com.zennomex.hrms.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压工具类
 */
public class ZipUtil {

    /**
     * 把 zip 文件解压到目录 outPathString（不存在时创建），同名文件被覆盖
     */
    public static void UnZipFolder(String zipFileString, String outPathString) throws IOException {
        File outDir = new File(outPathString);
        // Canonical paths resolve .. and symbolic links, so a name like ../x resolves above outDir
        // and fails the prefix check below.
        String outCanonical = outDir.getCanonicalPath();
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                String targetCanonical = target.getCanonicalPath();
                // The separator is added to the prefix so that a sibling such as out2 does not
                // pass as inside out; an entry resolving to outDir itself is allowed.
                if (!targetCanonical.equals(outCanonical)
                        && !targetCanonical.startsWith(outCanonical + File.separator)) {
                    // Extraction stops at the first such entry, and files written before it
                    // remain.
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created for file entries too, since archives need not list
                // their directories.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int len;
                    // in.read returns -1 at the end of the current entry, not of the archive, so
                    // only this entry's bytes are copied.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }
}
