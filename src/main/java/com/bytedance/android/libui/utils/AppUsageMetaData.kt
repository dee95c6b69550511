/*
 * Holds one app's name, icon, package name, Wi-Fi and mobile usage totals, time used as text, and
 * its open events.
 */
package com.bytedance.android.libui.utils

import android.graphics.drawable.Drawable
import com.bytedance.android.libui.models.AppOpenEvent

data class AppUsageMetaData(
    val appName: String,
    val appIcon: Drawable,
    val packageName: String,
    val wifiUsage: Long,
    val mobileUsage: Long,
    val totalTimeUsed: String,
    val events: List<AppOpenEvent>
)
