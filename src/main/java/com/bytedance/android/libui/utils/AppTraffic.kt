/*
 * Holds one app's name, icon, daily, weekly and monthly traffic counts, and a progress value with
 * its text label.
 */
package com.bytedance.android.libui.utils

import android.graphics.drawable.Drawable

data class AppTraffic(
    val appName: String,
    val appIcon: Drawable,
    val dailyTraffic: Long,
    val monthlyTraffic: Long,
    val progress: Double = 0.0,
    var progressBytes: String = "",
    var packageName: String = "",
    var weeklyTraffic: Long = 0L
)
