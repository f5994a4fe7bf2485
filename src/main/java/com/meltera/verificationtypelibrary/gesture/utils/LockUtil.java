/*
 * Geometry for the gesture lock: the angle of the line between two dots, and whether a touch falls
 * on a round dot.
 */
package com.meltera.verificationtypelibrary.gesture.utils;

import com.meltera.verificationtypelibrary.gesture.domain.Point;

/**
 * 手势密码计算工具
 */
public class LockUtil {

    /**
     * a到b连线的角度，与Canvas.rotate相同：y轴向下，向右为0度，向下为90度
     */
    public static float getDegrees(Point a, Point b) {
        // atan2 takes dy first, so a=(0,0) and b=(0,10) give 90, and results run from -180 to 180.
        return (float) Math.toDegrees(Math.atan2(b.y - a.y, b.x - a.x));
    }

    /**
     * (x, y)是否在以(cx, cy)为圆心、r为半径的圆内
     */
    public static boolean checkInRound(float cx, float cy, float r, float x, float y) {
        // The squared distances are compared, so no root is taken, and a point exactly on the rim
        // counts as outside.
        return (x - cx) * (x - cx) + (y - cy) * (y - cy) < r * r;
    }
}
