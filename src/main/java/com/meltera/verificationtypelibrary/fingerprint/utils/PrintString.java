/*
 * Message codes posted from MyAuthCallback to the MyHandle handler; 101 also reaches onAuthFail as
 * a failure code.
 */
package com.meltera.verificationtypelibrary.fingerprint.utils;

public class PrintString {
    // 认证成功
    public static final int MSG_AUTH_SUCCESS = 100;
    // 认证失败
    public static final int MSG_AUTH_FAILED = 101;
    // 认证错误
    public static final int MSG_AUTH_ERROR = 102;
    // 认证帮助
    public static final int MSG_AUTH_HELP = 103;
}
