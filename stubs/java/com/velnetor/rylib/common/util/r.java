package com.velnetor.rylib.common.util;

/**
 * Stand-in for the red-packet SDK's string checks: a(s) tells whether s is empty; c(token) whether
 * a token is usable (present).
 */
public class r {
    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean c(String token) {
        return !a(token) && token.trim().length() > 0;
    }
}
