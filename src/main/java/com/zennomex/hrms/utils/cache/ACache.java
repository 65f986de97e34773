/*
 * File-backed key-value cache held as a process-wide singleton over one directory. Each key maps
 * to a URL-encoded file name. Each file starts with an 8-byte expiry timestamp followed by the
 * payload, the layout write produces and read expects. read deletes an expired file when it finds
 * one. Strings are stored as UTF-8 and objects through Java serialization, with no type marker.
 */
package com.zennomex.hrms.utils.cache;

import android.content.Context;

import com.zennomex.hrms.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 文件缓存：每个键一个文件，放在应用缓存目录的 ACache 下；可给条目设保存时间（秒），过期后读不到
 */
public class ACache {
    private static ACache instance;
    /**
     * Created by the first write, so it may not exist before then.
     */
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        if (instance == null) {
            // The application context is used so the singleton holds no activity.
            instance = new ACache(new File(context.getApplicationContext().getCacheDir(), "ACache"));
        }
        return instance;
    }

    /**
     * 保存字符串，不过期；value 为 null 时删除该键
     */
    public void put(String key, String value) {
        if (value == null) {
            // Deletion takes the same lock as read and write, so it cannot interleave with them.
            synchronized (this) {
                file(key).delete();
            }
            return;
        }
        try {
            // Expiry 0 makes a string entry never expire.
            write(key, value.getBytes("UTF-8"), 0);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 保存可序列化对象
     *
     * @param saveTime 保存时间（秒）
     */
    public void put(String key, Serializable value, int saveTime) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // saveTime 60 stores now + 60000 ms; 1000L keeps the product in long. A saveTime of 0
            // stores now, so the entry expires at once rather than never.
            write(key, bytes.toByteArray(), System.currentTimeMillis() + saveTime * 1000L);
        } catch (IOException e) {
            // Serialization failures such as NotSerializableException are only printed, and
            // nothing is written.
            e.printStackTrace();
        }
    }

    /**
     * @return 没有或已过期时为 null
     */
    public String getAsString(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            // An object entry read this way comes back as its serialized bytes decoded as UTF-8.
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return 没有、已过期或读不出时为 null
     */
    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                // The stored class must still load and match; otherwise the exception is caught
                // and null returned.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 清空全部缓存
     */
    public synchronized void clear() {
        // Only files directly in the directory are deleted; if the directory is missing, listFiles
        // gives null and nothing happens.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File file(String key) {
        try {
            // URL encoding turns slashes and other path characters into %XX, so each key stays one
            // file name inside cacheDir; "a/b" becomes "a%2Fb".
            return new File(cacheDir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * File layout: the expiry time in milliseconds (0 = never), then the data.
     */
    private synchronized void write(String key, byte[] data, long expiresAt) {
        cacheDir.mkdirs();
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(file(key)));
            out.writeLong(expiresAt);
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(out);
        }
    }

    private synchronized byte[] read(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            long expiresAt = in.readLong();
            // The stream is closed and set to null before the delete, so the file is not open
            // while deleted and finally does not close it again.
            if (expiresAt != 0 && System.currentTimeMillis() > expiresAt) {
                in.close();
                in = null;
                file.delete();
                return null;
            }
            // Payload length is the file length minus the 8-byte expiry header.
            byte[] data = new byte[(int) file.length() - 8];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.close(in);
        }
    }
}
