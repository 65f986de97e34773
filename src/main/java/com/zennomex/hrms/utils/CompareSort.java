package com.zennomex.hrms.utils;

import com.zennomex.hrms.bean.ChannelBean;

import java.util.Comparator;

/**
 * "@" 排在最前，字母按字典序，非字母排在字母之后
 */
public class CompareSort implements Comparator<ChannelBean> {
    @Override
    public int compare(ChannelBean p1, ChannelBean p2) {
        // Defaults to -1, so p1 sorts first when only p1 is "@", or when p1 is letters and p2 is not.
        int result = -1;
        if (!p1.getLetter().equals("@")
                && !p2.getLetter().equals("@")) {
            // A non-letter p1 sorts after a letter p2; two non-letters compare by their text.
            if (!p1.getLetter().matches("[A-Za-z]+")) {
                result = p2.getLetter().matches("[A-Za-z]+") ? 1 : p1.getLetter().compareTo(p2.getLetter());
            } else {
                if (p2.getLetter().matches("[A-Za-z]+")) {
                    result = p1.getLetter().compareTo(p2.getLetter());
                }
            }
        } else if (p1.getLetter().equals("@") && p2.getLetter().equals("@")) {
            result = 0;
        } else if (!p1.getLetter().equals("@")) {
            result = 1;
        }
        return result;
    }
}
