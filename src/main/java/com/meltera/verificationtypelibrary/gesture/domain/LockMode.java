package com.meltera.verificationtypelibrary.gesture.domain;

/**
 * Chooses what a gesture session does; GestureParam defaults to SETTING_PASSWORD.
 */
public enum LockMode {
    // 设置密码
    SETTING_PASSWORD,
    // 修改密码
    EDIT_PASSWORD,
    //验证密码
    VERIFY_PASSWORD,
    //清除密码
    CLEAR_PASSWORD
}
