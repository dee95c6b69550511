/*
 * Runs a runtime permission request in two steps. checkPermissions stores the listener in the
 * static sPermissionsListener, then either calls getSucceed at once when everything is granted or
 * asks the system through ActivityCompat. The activity must forward its onRequestPermissionsResult
 * to the static method here, which reports getSucceed or getFail to the stored listener. Only one
 * listener is kept, so a second check started before the first result arrives takes over the
 * callback.
 */
package com.bytedance.android.wz.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.bytedance.android.wz.app.App;

/**
 * 权限工具类，用于检查权限，是否有权限
 */
public class PermissionsUtils {

    /**
     * 申请权限请求码
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    /***
     * 权限监听
     */
    public static PermissionsListener sPermissionsListener = null;

    private static void allPermissionsGranted() {
        if (sPermissionsListener != null) {
            sPermissionsListener.getSucceed();
        }
    }

    /**
     * 权限检测，如果没有给与的权限，自动申请
     *
     * @param activity          需要申请权限的 activity
     * @param permissionsGetter 权限获取情况
     * @param permissions       权限数组
     */
    public static void checkPermissions(Activity activity, PermissionsListener permissionsGetter, String... permissions) {
        // A null activity or listener returns with no callback at all, neither getSucceed nor
        // getFail.
        if (null == permissionsGetter || null == activity) {
            return;
        }
        // Stored before requesting because the result arrives later through a separate static call
        // with no other way to reach the listener.
        sPermissionsListener = permissionsGetter;
        //权限检查器
        PermissionsChecker permissionsChecker = new PermissionsChecker(App.sContext);
        // One missing permission is enough to request the whole array, including ones already
        // granted.
        if (permissionsChecker.lacksPermissions(permissions)) {
            //缺权限，进行申请
            requestPermissions(activity, permissions);
        } else {
            //全部有权限，可以进行之后的操作
            if (null != sPermissionsListener) {
                sPermissionsListener.getSucceed();
            }
        }
    }

    /**
     * 申请权限
     *
     * @param activity
     * @param permissions
     */
    private static void requestPermissions(Activity activity, String... permissions) {
        //1.权限名称数组
        ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * 是否获得全部权限
     *
     * @param grantResults 结果
     * @return 是否获得全部权限 ,true表示全部允许了，false表示拒绝
     */
    private static boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // An empty result array (an interrupted request) yields false.
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 权限回调监听
     *
     * @param requestCode  请求码
     * @param grantResults 权限码
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull int[] grantResults) {
        // Any other request code also falls to the else branch and reports failure; results
        // {GRANTED, DENIED} give false, so getFail is called.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            allPermissionsGranted();
        } else {
            if (sPermissionsListener != null) {
                sPermissionsListener.getFail();
            }
        }
    }

    public interface PermissionsListener {

        void getSucceed();

        void getFail();
    }
}
