/*
 * Returns true when a system HTTP proxy is configured or USB debugging is on; the USB setting is
 * read only when no proxy was found, since the result is already true otherwise.
 */
package com.bytedance.android.wz.utils;

public final class SafeCheckUtil {
    /**
     * 检测安全
     */
    public static boolean isUnSafe() {
        /**
         * 设置代理
         */
        boolean proxy = false;
        if (WifiProxyUtils.checkWifiProxy()) {
            proxy = true;
        }
        /**
         * USB调试模式
         */
        boolean isUsb = false;
        if (!proxy && UsbUtil.isUsbDebuggingEnabled()) {
            isUsb = true;
        }
        return proxy || isUsb ;
    }
}
