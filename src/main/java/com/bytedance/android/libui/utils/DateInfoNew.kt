/*
 * Holds a day's number, today and yesterday flags, a drawable int, and a date stored as a Long.
 */
package com.bytedance.android.libui.utils

data class DateInfoNew(
    val number: Int,
    val isToday: Boolean = false,
    val isYesterday: Boolean = false,
    val drawableInt: Int = 0,
    val date: Long
)
