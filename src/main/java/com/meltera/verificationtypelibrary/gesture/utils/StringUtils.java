/*
 * Compares strings for equality and allows null.
 */
package com.meltera.verificationtypelibrary.gesture.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 两个字符串是否相同，都为null时也相同
     */
    public static boolean isEquals(String a, String b) {
        // Null equals only null, not "".
        return a == null ? b == null : a.equals(b);
    }
}
