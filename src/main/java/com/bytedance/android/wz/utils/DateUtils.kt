/*
 * Checks whether a "yyyy-MM-dd HH:mm:ss" text falls on the current calendar day, parsing it and
 * comparing year and day of year in the device's default time zone.
 */
package com.bytedance.android.wz.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    @Throws(ParseException::class)
    fun isToday(dateTimeString: String): Boolean {
        // A new formatter per call keeps the non-thread-safe SimpleDateFormat from being shared.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // Throws ParseException when the start of the text does not match the pattern; text after
        // a match is ignored.
        val date = sdf.parse(dateTimeString)

        val today = Calendar.getInstance().time

        return date?.let { isSameDay(it, today) } ?: false
    }

    private fun isSameDay(date1: Date, date2: Date): Boolean {
        val cal1 = Calendar.getInstance().apply { time = date1 }
        val cal2 = Calendar.getInstance().apply { time = date2 }

        // Both fields must match: the same day of year in different years fails on the year check.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
    }
}
