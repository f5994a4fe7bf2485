/*
 * Holds the settings for a gesture lock as a Serializable bean: attempt count, storage key,
 * minimum length, mode, arrow display, storage and encoding flags, and a user id. Each setter
 * shares its getter's name, takes the new value and returns this, so calls can be chained. The
 * defaults are 6 attempts, a minimum of 3 points, setting mode, storing on, encoding off and
 * arrows off.
 */
package com.meltera.verificationtypelibrary.gesture.view;

import com.meltera.verificationtypelibrary.gesture.domain.GestureParam;
import com.meltera.verificationtypelibrary.gesture.domain.LockMode;

import java.io.Serializable;

public class SummerGestureParam implements Serializable{
    private static final long serialVersionUID = -1446135746929467406L;
    /*
   * 错误次数：默认6次
   */
    private int errorNumber = 6;
    /*
     * 保存解屏码的key
     */
    public static String onErrorNumberMany = GestureParam.class.getName() + ".OnErrorNumberMany";
    /**
     * Built from the GestureParam class name plus a suffix, so each instance starts with the same
     * key until its own setter changes it.
     */
    public String saveGestureKey = GestureParam.class.getName() + ".GestureKey";

    private String userId;

    /**
     * The Boolean fields are wrapper objects and accept null through their setters. A caller that
     * unboxes them would then throw.
     */
    private Boolean showArrow = false;

    public int errorNumber() {
        return errorNumber;
    }

    public SummerGestureParam errorNumber(int errorNumber) {
        this.errorNumber = errorNumber;
        return this;
    }

    public String saveGestureKey() {
        return saveGestureKey;
    }

    public SummerGestureParam saveGestureKey(String saveGestureKey) {
        this.saveGestureKey = saveGestureKey;
        return this;
    }

    public int passwordMinLength() {
        return passwordMinLength;
    }

    public SummerGestureParam passwordMinLength(int passwordMinLength) {
        this.passwordMinLength = passwordMinLength;
        return this;
    }

    public LockMode mode() {
        return mode;
    }

    public SummerGestureParam mode(LockMode mode) {
        this.mode = mode;
        return this;
    }

    public Boolean showArrow() {
        return showArrow;
    }

    public SummerGestureParam showArrow(Boolean showArrow) {
        this.showArrow = showArrow;
        return this;
    }

    public Boolean saveGesture() {
        return saveGesture;
    }

    public SummerGestureParam saveGesture(Boolean saveGesture) {
        this.saveGesture = saveGesture;
        return this;
    }

    /*
   * 保存解屏码入库,true:入库
   */
    private Boolean saveGesture = true;

    /**
     * 允许密码的最短长度:
     */
    private int passwordMinLength = 3;

    /**
     * 界面模式（必写属性）：设置、编辑、清除或验证密码
     */
    private LockMode mode = LockMode.SETTING_PASSWORD;

    /*
     * 密码是否加密
     */
    private Boolean encryption = false;
    public Boolean encryption() {
        return encryption;
    }

    public SummerGestureParam encryption(Boolean encryption) {
        this.encryption = encryption;
        return this;
    }

    public String userId() {
        return userId;
    }

    public SummerGestureParam userId(String userId) {
        this.userId = userId;
        return this;
    }
}
