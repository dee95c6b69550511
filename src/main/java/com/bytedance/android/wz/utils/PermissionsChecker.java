/*
 * Checks runtime permissions against the application context, which the constructor takes so the
 * checker keeps no reference to an activity. lacksPermissions stops at the first permission whose
 * check returns PERMISSION_DENIED and reports true; an empty argument list reports false.
 */
package com.bytedance.android.wz.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionsChecker {

    private final Context mContext;

    public PermissionsChecker(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 判断权限集合
     * permissions 权限数组
     *
     * @param permissions
     * @return true-表示缺少其中某个权限
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    //判断是否缺少权限
    private boolean lacksPermission(String permission) {
        //权限被拒绝时返回PERMISSION_DENIED
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }
}
