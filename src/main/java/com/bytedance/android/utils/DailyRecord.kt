/*
 * One day's punch entry, stored as JSON by `DailyPunchRecordUtils`.
 */
package com.bytedance.android.utils

data class DailyRecord (
    val dayNumber:Int,
    val date: Long,
    val wasPunched:Boolean,
    val isToday:Boolean,
    val isPlaceHolder:Boolean
)
