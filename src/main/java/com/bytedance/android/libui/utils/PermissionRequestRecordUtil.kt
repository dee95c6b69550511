package com.bytedance.android.libui.utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import java.util.concurrent.TimeUnit

/**
 * Records when each permission was last asked for, so the user is not asked again within
 * REQUEST_INTERVAL.
 */
object PermissionRequestRecordUtil {
    val REQUEST_INTERVAL = TimeUnit.HOURS.toMillis(48)
    private const val KEY_PREFIX = "permission_request_time_"

    /** True when at least one of the permissions is not granted yet. */
    fun isNeedPermissions(context: Context, vararg permissions: String) = permissions.any {
        ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * True when the permission was never asked for, or last asked for at least REQUEST_INTERVAL
     * ago; a true answer records now as the time of the new request.
     */
    fun isPermissionIntervalValid(context: Context, permission: String): Boolean {
        val now = System.currentTimeMillis()
        val last = SPUtils.getLong(context, KEY_PREFIX + permission, 0L)
        if (last != 0L && now - last < REQUEST_INTERVAL) return false
        SPUtils.put(context, KEY_PREFIX + permission, now)
        return true
    }
}
