/*
 * Receives fingerprint results from MyHandle's handler or directly from
 * FingerPrintSecurityHandler.
 */
package com.meltera.verificationtypelibrary.fingerprint.service;

public interface FingerAuthService {
    void onAuthSuccess();//认证成功
    void onAuthFail(int errorCode);//认证失败，errorCode为101、400或系统返回的错误码/帮助码
}
