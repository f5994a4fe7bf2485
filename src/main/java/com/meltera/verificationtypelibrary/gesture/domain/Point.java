/*
 * Holds one dot of the gesture grid: where it is drawn, the number shown on it, the index used in
 * the password, and one of the three STATE values.
 */
package com.meltera.verificationtypelibrary.gesture.domain;

/**
 * 手势密码中的一个点
 */
public class Point {
    // 未选中
    public static final int STATE_NORMAL = 0;
    // 选中
    public static final int STATE_CHECK = 1;
    // 选中且错误
    public static final int STATE_CHECK_ERROR = 2;

    public float x;
    public float y;
    // 绘制的数字
    public int number;
    // 索引，组成密码
    public int index;
    /**
     * Each new point starts unselected, and index stays 0 until a caller sets it.
     */
    public int state = STATE_NORMAL;

    public Point(float x, float y, int number) {
        this.x = x;
        this.y = y;
        this.number = number;
    }
}
