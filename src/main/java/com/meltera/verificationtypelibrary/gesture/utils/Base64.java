/*
 * Turns the dot indices of a gesture into its password string, which can also be Base64-encoded.
 */
package com.meltera.verificationtypelibrary.gesture.utils;

import java.nio.charset.StandardCharsets;

/**
 * 手势密码转为字符串
 */
public class Base64 {

    /**
     * 点的索引连成数字串，encryption为true时再做Base64编码（null按false处理）
     */
    public static String encryptionString(int[] indices, Boolean encryption) {
        StringBuilder sb = new StringBuilder();
        // The indices are joined with no separator, so {0, 4, 8} gives "048".
        for (int i : indices) {
            sb.append(i);
        }
        String password = sb.toString();
        // Boolean.TRUE.equals lets a null flag count as false instead of failing on unboxing.
        if (Boolean.TRUE.equals(encryption)) {
            return java.util.Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
        }
        return password;
    }
}
