/*
 * Reads two global developer settings through App.sContext; each returns true only when the stored
 * value is exactly 1, and an absent setting counts as 0, so false.
 */
package com.bytedance.android.wz.utils;

import android.provider.Settings;

import com.bytedance.android.wz.app.App;

public final class UsbUtil {
    /**
     * 调试模式是否打开
     */
    public static boolean isOpenDebug() {
        int devMode = Settings.Global.getInt(App.sContext.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
        return devMode == 1;
    }

    /**
     * USB调试模式是否开启
     */
    public static boolean isUsbDebuggingEnabled() {
        int adbEnable = Settings.Global.getInt(App.sContext.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        return adbEnable == 1;
    }
}
