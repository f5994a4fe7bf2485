/*
 * Holds the view used for fingerprint verification: the caller's view if given, otherwise one
 * inflated from layout_dialog_authenticate_finger.
 */
package com.meltera.verificationtypelibrary.fingerprint.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.meltera.verificationtypelibrary.R;

public class FingerPrintVerifyView {
    private View view;
    public void initVerifyView(Activity activity,View view){
        if (null!=view){
            this.view=view;
        }else {
            this.view= LayoutInflater.from(activity).inflate(R.layout.layout_dialog_authenticate_finger,null);
        }
    }
    /**
     * Returns null until initVerifyView has run.
     */
    public View getView() {
        return view;
    }


}
