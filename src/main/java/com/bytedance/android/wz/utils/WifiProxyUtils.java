/*
 * Detects a proxy from the JVM system properties http.proxyHost and http.proxyPort; a non-empty
 * host and a non-zero port are both needed.
 */
package com.bytedance.android.wz.utils;

import android.text.TextUtils;

/**
 * 网络代理 PROXY检测工具类
 */
public final class WifiProxyUtils {
    /**
     * 检测当前是否使用代理
     * return true 使用了代理， false没有使用代理
     */
    public static boolean checkWifiProxy() {
        String host = System.getProperty("http.proxyHost");
        String portStr = System.getProperty("http.proxyPort");
        // A missing port counts as 0 and so as no proxy; a non-numeric value makes parseInt throw
        // NumberFormatException.
        int port = !TextUtils.isEmpty(portStr) ? Integer.parseInt(portStr) : 0;
        return !TextUtils.isEmpty(host) && port != 0;
    }
}
