/*
 * Converts HTML into styled display text.
 */
package com.zennomex.hrms.utils;

import android.text.Html;

/**
 * HTML 工具类
 */
public class HtmlUtil {

    /**
     * HTML 转成可显示的文本（保留粗体、链接等样式），去掉末尾的空行；null 为 ""
     */
    public static CharSequence getTextFromHtml(String html) {
        if (html == null) {
            return "";
        }
        CharSequence text = Html.fromHtml(html);
        int end = text.length();
        // Walks back over trailing whitespace, such as newlines after a closing paragraph; text
        // that is all whitespace becomes empty.
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }
}
