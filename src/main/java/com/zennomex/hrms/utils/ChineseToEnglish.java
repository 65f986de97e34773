/*
 * Maps Chinese characters to the lowercase first letter of their pinyin. Each one is encoded in
 * GB2312, and the letter comes from the SEC_POS_VALUE range its position number falls in. ASCII
 * passes through unchanged.
 */
package com.zennomex.hrms.utils;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母（按 GB2312 一级汉字的拼音顺序分区）
 */
public class ChineseToEnglish {
    private static final Charset GB2312 = Charset.forName("GB2312");
    /**
     * GB2312 区位码中各拼音首字母的起始位置；一级汉字（1601-5589）按拼音排序
     */
    private static final int[] SEC_POS_VALUE = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
            3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * FIRST_LETTER[i] covers positions from SEC_POS_VALUE[i] up to, but not including,
     * SEC_POS_VALUE[i + 1], so this array is one entry shorter. i, u and v do not appear.
     */
    private static final char[] FIRST_LETTER = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm',
            'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    /**
     * 字符的编码值：ASCII 字符为其 ASCII 码，汉字为其 GB2312 编码（高字节*256+低字节-65536）
     */
    public static int getCnAscii(char c) {
        if (c < 128) {
            return c;
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length < 2) {
            return 0;
        }
        // Bytes 0xB0 0xA1 give 176 * 256 + 161 - 65536 = -20319, so every two-byte character comes
        // out negative.
        return (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff) - 256 * 256;
    }

    /**
     * 每个汉字换成拼音首字母（小写），其他字符原样保留；例如 "张三a" 得到 "zsa"
     */
    public static String getFirstSpell(String chinese) {
        if (chinese == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chinese.length(); i++) {
            char c = chinese.charAt(i);
            builder.append(c < 128 ? c : firstLetter(c));
        }
        return builder.toString();
    }

    private static char firstLetter(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length < 2) {
            return c;
        }
        // Turns the two bytes into a position number: 0xB0 0xA1 gives 16 * 100 + 1 = 1601, the
        // start of the first range, which maps to 'a'.
        int secPos = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < FIRST_LETTER.length; i++) {
            if (secPos >= SEC_POS_VALUE[i] && secPos < SEC_POS_VALUE[i + 1]) {
                return FIRST_LETTER[i];
            }
        }
        // Characters outside every range, such as second-level ones at 5590 or above, are returned
        // unchanged.
        return c;
    }
}
