/*
 * Holds gesture-password settings in fluent style. Each field has a same-named getter and a setter
 * that returns this, so setters chain. Defaults are 6 for errorNumber and a key made from this
 * class's name plus ".GestureKey". The minimum length is 3, the mode is SETTING_PASSWORD, and
 * arrows and saving are off.
 */
package com.meltera.verificationtypelibrary.gesture.domain;

/**
 * 手势密码相关参数类
 *
 */
public class GestureParam {
    //密码输入错误相应提示操作次数
    private int errorNumber = 6;
    //保存手势密码的key
    private String saveGestureKey = GestureParam.class.getName() + ".GestureKey";
    //最小密码长度
    private int passwordMinLength = 3;
    // 手势密码模式
    private LockMode mode = LockMode.SETTING_PASSWORD;

    //是否绘制箭头，默认不绘制
    private Boolean showArrow=false;
    //是否保存手势密码，默认不保存
    private Boolean saveGesture=false;
    //是否加密保存密码
    private Boolean encryption;

    public int errorNumber() {
        return errorNumber;
    }

    /**
     * Setters store values without checks, so zero or negative counts and null objects are
     * accepted.
     */
    public GestureParam errorNumber(int errorNumber) {
        this.errorNumber = errorNumber;
        return this;
    }

    public String saveGestureKey() {
        return saveGestureKey;
    }

    public GestureParam saveGestureKey(String saveGestureKey) {
        this.saveGestureKey = saveGestureKey;
        return this;
    }

    public int passwordMinLength() {
        return passwordMinLength;
    }

    public GestureParam passwordMinLength(int passwordMinLength) {
        this.passwordMinLength = passwordMinLength;
        return this;
    }
    public LockMode mode() {
        return mode;
    }

    public GestureParam mode(LockMode mode) {
        this.mode = mode;
        return this;
    }

    public Boolean showArrow() {
        return showArrow;
    }

    public GestureParam showArrow(Boolean showArrow) {
        this.showArrow = showArrow;
        return this;
    }

    public Boolean saveGesture() {
        return saveGesture;
    }

    public GestureParam saveGesture(Boolean saveGesture) {
        this.saveGesture = saveGesture;
        return this;
    }

    /**
     * encryption has no default and stays null until set, so unboxing it to a boolean before then
     * throws NullPointerException.
     */
    public Boolean encryption() {
        return encryption;
    }

    public GestureParam encryption(Boolean encryption) {
        this.encryption = encryption;
        return this;
    }
}
