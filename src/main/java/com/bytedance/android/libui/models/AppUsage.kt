package com.bytedance.android.libui.models

import android.graphics.drawable.Drawable

/**
 * progress is the only mutable field, so it can be set after the list is built.
 */
data class AppUsage(
    val appName: String,
    val appIcon: Drawable,
    val timeUsageStr: String, // 例如 "1h 23m" 或 "45m"
    val timeUsage: Long, // 使用时长
    var progress: Int, // 根据时间长度设置的进度
    val lastUsedTime: String = "",  // 上次打开时间
    val totalOpenCount: Int = 0,  // 打开次数
    val packageName: String,
    val openEventList: List<AppOpenEvent>,
)
