package com.bytedance.android.libui.utils

import java.util.Calendar
import java.util.Date

data class DateInfo(
    val day: Int,
    val isToday: Boolean = false,
    val isYesterday: Boolean = false,
    val drawableInt: Int = 0,
    val isPlaceholder: Boolean = false,
    val date: Date
) {

    fun getStartOfWeek(): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Calendar day of week, from 1 (Sunday) to 7 (Saturday), in the default time zone.
        return calendar.get(Calendar.DAY_OF_WEEK)
    }

    fun getWeekOfMonth(): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(Calendar.WEEK_OF_MONTH)
    }

    /**
     * A day of 0 always counts as not in the future. Otherwise the result is true when the date
     * is at or before now.
     */
    fun notInFuture(): Boolean {
        if (day == 0) {
            return true
        }
        val today = Date()
        return date.compareTo(today) <= 0
    }
}
