package com.bytedance.android.wz.utils;

import android.content.res.Resources;

/**
 * Sizes of the device's screen.
 */
public class ScreenUtils {
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
