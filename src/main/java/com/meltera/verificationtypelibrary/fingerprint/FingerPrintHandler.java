/*
 * Shows a fingerprint dialog and passes the result on to the caller.
 * startFingerPrintWithVerifyView stores the caller's callback, dismisses any earlier dialog,
 * cancels pending listening, shows a dialog with a custom or default view, then creates a
 * FingerPrintSecurityHandler with this object as its callback and starts it. Because this class
 * implements FingerAuthService itself, results arrive here first. It forwards each result to the
 * stored callback, then closes the dialog, cancels the signal and drops the security handler.
 */
package com.meltera.verificationtypelibrary.fingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.meltera.verificationtypelibrary.fingerprint.service.FingerAuthService;
import com.meltera.verificationtypelibrary.fingerprint.service.FingerPrintSecurityHandler;
import com.meltera.verificationtypelibrary.fingerprint.view.FingerPrintVerifyView;

/**
 * 指纹功能显示UI的一整套实现
 * 包括弹出对话框,执行指纹验证逻辑
 */
public class FingerPrintHandler implements FingerAuthService {

    /**
     * The dialog of the current attempt; it is null when none has been shown or after it is
     * dismissed.
     */
    private AlertDialog mDialog;
    /**
     * Security handler of the current attempt, set to null once a result arrives.
     */
    FingerPrintSecurityHandler securityHandler;
    /**
     * Replaced on every start, so only the latest caller receives results.
     */
    private FingerAuthService fingerAuthService;


    /**
     * 开启指纹验证的方法
     *
     * @param context        上下文信息
     * @param fingerAuthService 指纹回调
     */
    public void startFingerPrint(Activity context, FingerAuthService fingerAuthService) {
        // A null view makes the overload build the default view.
        startFingerPrintWithVerifyView(context, null, fingerAuthService);
    }

    /**
     * 开启指纹验证的方法
     *
     * @param fingerAuthService 指纹回调
     * @param fingerPrintVerifyView        自定义指纹view
     * @param context 上下文信息
     */
    public void startFingerPrintWithVerifyView(Activity context, FingerPrintVerifyView fingerPrintVerifyView, FingerAuthService fingerAuthService) {
        //保存回调对象
        this.fingerAuthService = fingerAuthService;
        //关闭之前的对话框
        cleanDialog();
        //取消之前的指纹监听
        if (securityHandler != null && securityHandler.getCancellationSignal() != null) {
            // Cancels the earlier attempt's signal before a new handler is created, so the
            // previous attempt stops listening.
            securityHandler.getCancellationSignal().cancel();
        }
        //初始化一个用来装载View的对象
        View view;
        //判断指纹识别自定义类是否为null
        if (fingerPrintVerifyView == null || fingerPrintVerifyView.getView() == null) {
            // A fresh default view is built whenever no custom view is given or its getView()
            // returns null.
            FingerPrintVerifyView defaultFingerPrint = new FingerPrintVerifyView();
            defaultFingerPrint.initVerifyView(context, null);
            view = defaultFingerPrint.getView();
        } else {
            view = fingerPrintVerifyView.getView();
        }
        //获取builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //设置展示的view
        builder.setView(view);
        //弹出对话框,并将弹出的对话框赋值给全局Dialog对象
        mDialog = builder.show();
        //初始化security
        securityHandler = new FingerPrintSecurityHandler(context, this);
        //执行指纹验证
        securityHandler.initFinger();
    }

    /**
     * 清理UI上的对象
     */
    private void cleanDialog() {
        // The reference is cleared only when the dialog is showing; an already dismissed dialog
        // stays referenced until it is replaced.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    @Override
    public void onAuthSuccess() {
        if (null != fingerAuthService) {
            // The caller is notified before the dialog is dismissed and listening is cancelled.
            fingerAuthService.onAuthSuccess();
        }
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }

        if (securityHandler != null && securityHandler.getCancellationSignal() != null) {
            securityHandler.getCancellationSignal().cancel();
        }
        // With the handler cleared, a later start skips the cancel step.
        securityHandler = null;
    }

    @Override
    public void onAuthFail(int code) {
        if (null != fingerAuthService) {
            // The failure code is passed to the caller unchanged, and the cleanup then matches the
            // success path.
            fingerAuthService.onAuthFail(code);
        }
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }

        if (securityHandler != null && securityHandler.getCancellationSignal() != null) {
            securityHandler.getCancellationSignal().cancel();
        }
        securityHandler = null;
    }

}
