/*
 * Thin wrapper over android.util.Log that tags every line with one fixed tag so the app's messages
 * can be filtered together.
 */
package com.bytedance.android.wz.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "android-wz";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
