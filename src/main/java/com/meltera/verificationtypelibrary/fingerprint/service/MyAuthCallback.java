/*
 * Forwards FingerprintManager authentication events to a Handler as messages, so MyHandle's
 * handler delivers them to the FingerAuthService on the handler's thread. Errors and help events
 * carry their code in arg1; success carries none.
 */
package com.meltera.verificationtypelibrary.fingerprint.service;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;

import com.meltera.verificationtypelibrary.fingerprint.utils.PrintString;

public class MyAuthCallback extends FingerprintManager.AuthenticationCallback {
    private Handler handler = null;

    public MyAuthCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        // A null handler turns every event into a no-op.
        if (null!=handler){
            handler.obtainMessage(PrintString.MSG_AUTH_ERROR,errorCode,0).sendToTarget();
        }
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        super.onAuthenticationHelp(helpCode, helpString);
        if (null!=handler){
            // Help events do not end the scan, yet they reach the service as failures carrying the
            // help code.
            handler.obtainMessage(PrintString.MSG_AUTH_HELP,helpCode,0).sendToTarget();
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        if (null!=handler){
            handler.obtainMessage(PrintString.MSG_AUTH_SUCCESS).sendToTarget();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
    }
}
