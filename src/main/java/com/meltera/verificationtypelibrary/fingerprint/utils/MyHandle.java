/*
 * Builds the Handler that turns authentication messages into FingerAuthService calls. Code 100
 * maps to onAuthSuccess and every other code maps to onAuthFail: 101 is passed as is, and the rest
 * pass arg1. The handler is created once per MyHandle and bound to the Looper of the thread that
 * first calls getHandler. That thread must have a Looper, or the no-argument Handler constructor
 * throws.
 */
package com.meltera.verificationtypelibrary.fingerprint.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.meltera.verificationtypelibrary.fingerprint.service.FingerAuthService;

public class MyHandle {
    private static final String TAG = "MyHandle";
    private Handler handler;
    public Handler  getHandler(final FingerAuthService service,Context context){
        // Later calls return the cached handler, still bound to the service from the first call; a
        // different service passed then is ignored.
        if (handler==null){
           handler=new Handler(){
               @Override
               public void handleMessage(Message msg) {
                   super.handleMessage(msg);
                   switch(msg.what){
                       case PrintString.MSG_AUTH_SUCCESS:
                           if (null!=service){
                               service.onAuthSuccess();
                           }
                           break;
                       case PrintString.MSG_AUTH_FAILED:
                           if (null!=service){
                             service.onAuthFail(PrintString.MSG_AUTH_FAILED);
                           }
                           break;
                       case PrintString.MSG_AUTH_ERROR:
                           if (service!=null){
                               service.onAuthFail(msg.arg1);
                           }
                           break;
                       case PrintString.MSG_AUTH_HELP:
                           if (service!=null){
                               service.onAuthFail(msg.arg1);
                           }
                           break;
                       // Unknown message codes also count as failures, and arg1 is 0 unless the
                       // sender set it.
                       default:
                           if (service!=null){
                               service.onAuthFail(msg.arg1);
                           }
                           break;
                   }

               }
           };
        }
        return handler;
    }
}
