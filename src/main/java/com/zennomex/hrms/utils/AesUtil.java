/*
 * Wraps the JDK Cipher for two AES modes; both turn UTF-8 text into Base64 text and back. The ECB
 * pair catches failures and returns null, while the CBC pair throws and leaves handling to the
 * caller. All four get their key from keySpec, and the CBC pair also derives its IV from the same
 * key string.
 */
package com.zennomex.hrms.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密，密文为 Base64（无换行）文本；密钥为 16/24/32 字节的字符串（其他长度截取或补零到 16 字节）。
 * encrypt/decrypt：AES/ECB/PKCS5Padding，用于提交给服务端的密码和 EncrptionUtils 的本地数据。
 * encrypt2/decrypt2：AES/CBC/PKCS5Padding，IV 为密钥的前 16 字节，用于密码房的聊天文本。
 */
public class AesUtil {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String ECB = "AES/ECB/PKCS5Padding";
    private static final String CBC = "AES/CBC/PKCS5Padding";

    /**
     * @return 密文；密钥无效等失败时为 null
     */
    public static String encrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance(ECB);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            // NO_WRAP keeps the Base64 output on one line, with no trailing newline.
            return Base64.encodeToString(cipher.doFinal(content.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return 明文；密文或密钥不对时为 null
     */
    public static String decrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance(ECB);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike encrypt, failures here, such as a null key, propagate as exceptions.
     */
    public static String encrypt2(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(CBC);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), iv(key));
        return Base64.encodeToString(cipher.doFinal(content.getBytes(UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt2(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(CBC);
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key), iv(key));
        return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), UTF_8);
    }

    /** A key of another length (a secret room's password) is cut or zero-padded to 16 bytes. */
    private static SecretKeySpec keySpec(String key) {
        // Length is counted in UTF-8 bytes, so a password of six Chinese characters is 18 bytes
        // and gets cut to 16.
        byte[] k = key.getBytes(UTF_8);
        if (k.length != 16 && k.length != 24 && k.length != 32) {
            k = java.util.Arrays.copyOf(k, 16);
        }
        return new SecretKeySpec(k, "AES");
    }

    private static IvParameterSpec iv(String key) {
        byte[] iv = new byte[16];
        byte[] k = key.getBytes(UTF_8);
        // Copies at most 16 key bytes. A 5-byte key fills the first 5 and leaves 11 zero bytes,
        // while a 32-byte key contributes only its first half.
        System.arraycopy(k, 0, iv, 0, Math.min(16, k.length));
        return new IvParameterSpec(iv);
    }
}
