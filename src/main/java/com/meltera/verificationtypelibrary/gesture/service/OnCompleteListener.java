/*
 * Declares callbacks for the outcomes of a gesture pattern entry; some carry the LockMode, the
 * password string and the selected point indices.
 */
package com.meltera.verificationtypelibrary.gesture.service;

import com.meltera.verificationtypelibrary.gesture.domain.LockMode;

/**
 * 完成绘图回调接口
 *
 */
public interface OnCompleteListener {
    void onAginInputPassword(LockMode model, String password, int[] selectedPoint);

    void onInputNewPassword();

    void onErrorNumberMany();

    void onEnteredPasswordsDiffer();

    /* 密码长度小于 min 时回调 */
    void onPasswordIsShort(int min);

    void onVerifySuccess();

    void onComplete(String mPassword, int[] checkPointsIndex);

    void onError(String throwErrorMsg);
}
