/*
 * Answers questions about layout: whether the screen is in landscape, and the size part of a
 * measure spec with its mode left out.
 */
package com.meltera.verificationtypelibrary.gesture.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/**
 * 尺寸相关工具
 */
public class MathUtil {

    /**
     * 是否横屏
     */
    public static boolean isLandscape(Context context) {
        // Any other orientation value returns false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * MeasureSpec给出的尺寸
     */
    public static int measure(int measureSpec) {
        return View.MeasureSpec.getSize(measureSpec);
    }
}
