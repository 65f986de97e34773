package com.lanrobex.layout;

import java.util.List;

/** First and last elements of a list, null when it is empty. */
public final class ListUtil {

    private ListUtil() {
    }

    public static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> T last(List<T> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static <T> T lastItem(List<T> list) {
        return last(list);
    }
}
