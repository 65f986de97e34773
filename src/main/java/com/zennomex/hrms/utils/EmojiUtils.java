/*
 * Wraps message text in a SpannableString so it can carry styling. getExpressString returns the
 * text as a new SpannableString with no spans added.
 */
package com.zennomex.hrms.utils;

import android.content.Context;
import android.text.SpannableString;

import com.zennomex.hrms.bean.EmojiBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * emoji表情转换工具类
 */


public class EmojiUtils {

    private HashMap<String, String> emojiMap = new HashMap<String, String>();
    private ArrayList<EmojiBean> emojiBeenList = new ArrayList<EmojiBean>();

    private ArrayList<ArrayList<EmojiBean>> emojis = new ArrayList<>();




    /**
     * Static, so it needs no instance and none of the emoji collections.
     */
    public static SpannableString getExpressString(String str) {
        return new SpannableString(str);
    }

    public void dealExpressition(Context context,SpannableString spannableString, Pattern patten,
                                 int start) {
        patten.matcher(spannableString);
    }
}
