/*
 * Encrypts and decrypts local app data with one fixed AES key, held by a lazily created singleton.
 * Strings go through AesUtil with the key text. Files are streamed through a Cipher built from
 * keySpec. Empty strings pass through unchanged. A failed string encryption throws, while failed
 * decryptions return "" or false, so callers must check the result.
 */
package com.zennomex.hrms.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地数据加解密（偏好设置的键和值、手势密码、本地应用包中的 .encrypt 文件）。
 * AES/ECB/PKCS5Padding，应用自己的 128 位密钥；同一明文总得到同一密文，
 * 所以加密后的键可以再次找到。字符串经 AesUtil.encrypt/decrypt，密文为 Base64（无换行）；文件为原始密文字节。
 */
public class EncrptionUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String LOCAL_KEY = "HrmsLocalDataKey";
    private static EncrptionUtils instance;

    /**
     * The key text is 16 ASCII characters, so its UTF-8 bytes make a 128-bit AES key; the spec is
     * built once and reused by every file decryption.
     */
    private final SecretKeySpec keySpec = new SecretKeySpec(LOCAL_KEY.getBytes(UTF_8), "AES");

    private EncrptionUtils() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized EncrptionUtils getInstance() {
        if (instance == null) {
            instance = new EncrptionUtils();
        }
        return instance;
    }

    /**
     * null 返回 null，"" 返回 ""
     */
    public String doEncryptString(String plain) {
        if (plain == null || plain.isEmpty()) {
            return plain;
        }
        String encrypted = AesUtil.encrypt(plain, LOCAL_KEY);
        // A null from AesUtil becomes an exception, so a non-empty input never yields null.
        if (encrypted == null) {
            throw new IllegalStateException("AES encryption failed");
        }
        return encrypted;
    }

    /**
     * null 或 "" 返回 ""；不是本类加密的文本也返回 ""
     */
    public String doDecryptString(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) {
            return "";
        }
        String plain = AesUtil.decrypt(encrypted, LOCAL_KEY);
        // Failure is logged and mapped to "", so callers cannot tell an undecryptable value from
        // an empty one.
        if (plain == null) {
            LogUtils.e("EncrptionUtils", "doDecryptString failed");
            return "";
        }
        return plain;
    }

    /**
     * 把 srcPath 的密文解密写到 destPath; false when it fails
     */
    public boolean doDecryptFile(String srcPath, String destPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // A new Cipher is made on each call because a Cipher keeps per-operation state.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            in = new CipherInputStream(new FileInputStream(srcPath), cipher);
            // The destination is created or truncated before any data is read, so a failure part
            // way leaves a partial file there.
            out = new FileOutputStream(new File(destPath));
            byte[] buffer = new byte[8192];
            int len;
            // Decryption happens while reading; the final padded block is resolved when the source
            // reaches end of stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            // Any exception from opening, decrypting or writing ends here and yields false.
            LogUtils.e("EncrptionUtils", "doDecryptFile " + srcPath + ": " + e);
            return false;
        } finally {
            // Both streams are closed on every path; if opening the destination fails, the already
            // opened source is still closed.
            IOUtils.close(in);
            IOUtils.close(out);
        }
    }
}
