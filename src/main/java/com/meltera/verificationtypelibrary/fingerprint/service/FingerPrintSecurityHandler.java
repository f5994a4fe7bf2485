/*
 * Starts fingerprint authentication and routes its results to a FingerAuthService. The constructor
 * fetches the FingerprintManager and builds a MyAuthCallback. That callback's Handler, from
 * MyHandle, turns each callback message into an onAuthSuccess or onAuthFail call. initFinger
 * starts a scan with the shared CancellationSignal, which getCancellationSignal hands out so the
 * caller can stop it. Any exception while starting is reported as failure code 400.
 */
package com.meltera.verificationtypelibrary.fingerprint.service;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.meltera.verificationtypelibrary.fingerprint.utils.MyHandle;

public class FingerPrintSecurityHandler {
    private Activity activity;
    private MyAuthCallback myAuthCallback;
    private FingerprintManager fingerprintManager;
    private  CancellationSignal cancellationSignal;
    private FingerAuthService fingerAuthService;

    public FingerPrintSecurityHandler(Activity activity, FingerAuthService fingerAuthService) {
        this.activity=activity;
        this.fingerAuthService=fingerAuthService;
        // Created here so the caller can cancel; initFinger replaces it once it has been cancelled.
        if (null == cancellationSignal&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            cancellationSignal = new CancellationSignal();
        }
        fingerprintManager=(FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        myAuthCallback=new MyAuthCallback(new MyHandle().getHandler(fingerAuthService,activity));
    }


    /**
     * 开始指纹认证，出现异常时返回400
     */
    public void initFinger(){
        try {
            // Below API 23 nothing is started and the service receives no callback at all.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (cancellationSignal.isCanceled()) {
                    cancellationSignal = new CancellationSignal();
                }
                //noinspection ResourceType
                fingerprintManager.authenticate(null, cancellationSignal, 0, myAuthCallback, null);
            }
        }catch (Exception e){
            e.printStackTrace();
            fingerAuthService.onAuthFail(400);
        }

    }

    public CancellationSignal getCancellationSignal() {
        return cancellationSignal;
    }
}
