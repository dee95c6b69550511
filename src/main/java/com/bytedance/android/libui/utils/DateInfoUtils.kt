/*
 * Turns byte counts into short size labels and builds DateInfo lists for month calendar views,
 * with each day stamped at local midnight by getStartTime and flagged by isToday. Most month
 * builders start from a fresh Calendar. getMonthWithPlaceHolders instead reads the shared
 * currentDisplayDate cursor, which handlePreviousMonth and handleNextMonth move by one month
 * before re-rendering. The grid is built on a clone, so building it never moves the cursor.
 */
package com.bytedance.android.libui.utils

import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateInfoUtils {
    fun getDataUsageFormatted(bytes: Long, oneDecimal: Boolean=false): String {
        val kb = 1024
        val mb = kb * kb
        // gb is 1024³ = 1073741824, which still fits in an Int.
        val gb = mb * kb

        // The ':' only separates number from unit for the split below and never reaches the
        // result. The number is parsed back with toDouble, so it takes no locale's decimal comma.
        val formatted = when {
            bytes < kb -> "$bytes:B"
            bytes < mb -> "${String.format(Locale.US, "%.2f", bytes / kb.toFloat())}:KB"
            bytes < gb -> "${String.format(Locale.US, "%.2f", bytes / mb.toFloat())}:MB"
            else -> "${String.format(Locale.US, "%.2f", bytes / gb.toFloat())}:GB"
        }
        /**
         * formatted整数状态：去掉小数点
         */
        val parts = formatted.split(":")
        val merged: String
        // Whole numbers drop their decimals: 2048 bytes gives "2.00:KB" and then "2KB", while 1536
        // gives "1.50KB", or "1.5KB" with oneDecimal. Rounding happens first, so 1048575 bytes
        // becomes "1024.00" and shows as "1024KB".
        if (parts[0].toDouble() % 1 == 0.0) {
            merged = String.format("%.0f", parts[0].toDouble()) + parts[1]
        } else {
            merged = if (oneDecimal) {
                String.format("%.1f", parts[0].toDouble()) + parts[1]
            } else {
                String.format("%.2f", parts[0].toDouble()) + parts[1]
            }
        }
        return merged
    }

    /**
     * 判断日期是否为今天
     */
    private fun isToday(calendar: Calendar): Boolean {
        // Only year, month and day-of-month are compared with the current moment, so the time of
        // day never matters.
        val today = Calendar.getInstance()
        return calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                calendar.get(Calendar.DATE) == today.get(Calendar.DATE)
    }
    /**
     * 获取当前月的所有日期
     */
    fun getCurrentMonth(): List<DateInfo> {
        val calendar = Calendar.getInstance()
        val dates = mutableListOf<DateInfo>()

        // 设置为本月第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1)

        // 获取本月天数
        val daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        for (day in 0 until daysInMonth) {
            dates.add(
                DateInfo(
                    day = calendar.get(Calendar.DAY_OF_MONTH),
                    isToday = isToday(calendar),
                    date = Date(getStartTime(calendar))
                )
            )

            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        return dates
    }
    /**
     * Shared month cursor, set to the moment the object loads; only the two month handlers move
     * it.
     */
    private var currentDisplayDate: Calendar = Calendar.getInstance()



    fun getMonthWithPlaceHolders(): List<DateInfo> {
        val dates = mutableListOf<DateInfo>()
        // Cloned so that setting the day and stepping through days here leave the shared cursor
        // untouched.
        val calendar = currentDisplayDate.clone() as Calendar

        // 设置为当前显示月的第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1)

        // 获取第一天是星期几（1-7）
        val firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)

        // 定位到上个月需要显示的第一天
        val previousMonth = calendar.clone() as Calendar
        // DAY_OF_WEEK gives 1 for Sunday whatever the locale, so the grid's first column is always
        // Sunday.
        previousMonth.add(Calendar.MONTH, -1)
        // Starts firstDayOfWeek-1 days before the end of the previous month. If the 1st is a
        // Wednesday (4) after a 30-day month, this gives 30-3+1 = 28, and the loop shows 28, 29
        // and 30. On a Sunday start it points past the month's end, but the loop then runs zero
        // times.
        previousMonth.set(Calendar.DAY_OF_MONTH,
            previousMonth.getActualMaximum(Calendar.DAY_OF_MONTH) - (firstDayOfWeek - 1) + 1)

        // 添加上个月的占位日期
        for (day in 1 until firstDayOfWeek) {
            dates.add(DateInfo(
                day = previousMonth.get(Calendar.DAY_OF_MONTH),
                isToday = isToday(previousMonth),
                isPlaceholder = true,
                date = Date(getStartTime(previousMonth))
            ))
            previousMonth.add(Calendar.DAY_OF_MONTH, 1)
        }

        // 添加当前月的日期
        val daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        for (day in 0 until daysInMonth) {
            dates.add(DateInfo(
                day = calendar.get(Calendar.DAY_OF_MONTH),
                isToday = isToday(calendar),
                isPlaceholder = false,
                date = Date(getStartTime(calendar))
            ))
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        // 添加下个月的占位日期，补满42天（6行×7天）
        val remainingDays = 42 - dates.size
        // calendar already sits on the first of the next month here. At most 6 leading cells plus
        // 31 days fill 37, so at least 5 trailing days follow and the list is always 42 long.
        for (day in 1..remainingDays) {
            dates.add(DateInfo(
                day = calendar.get(Calendar.DAY_OF_MONTH),
                isToday = isToday(calendar),
                isPlaceholder = true,
                date = Date(getStartTime(calendar))
            ))
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        return dates
    }

    /**
     * 获取指定月份的所有日期
     * @param year 年份
     * @param month 月份（0-11）
     */
    fun getMonth(year: Int, month: Int): List<DateInfo> {
        val calendar = Calendar.getInstance()
        val dates = mutableListOf<DateInfo>()

        // 设置年月
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        // Day 1 is set before the maximum is read, so a current day such as the 31st cannot spill
        // a short month into the next one.
        calendar.set(Calendar.DAY_OF_MONTH, 1)

        // 获取本月天数
        val daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        for (day in 0 until daysInMonth) {
            dates.add(
                DateInfo(
                    day = calendar.get(Calendar.DAY_OF_MONTH),
                    isToday = isToday(calendar),
                    date = Date(getStartTime(calendar))
                )
            )

            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        return dates
    }





    fun getCurrentMonthWithPlaceHolders(): List<DateInfo> {
        val calendar = Calendar.getInstance()
        val dates = mutableListOf<DateInfo>()

        // 设置为本月第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1)

        // 获取第一天是星期几（1-7）
        val firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)

        // 添加上月的占位日期
        for (i in 1 until firstDayOfWeek) {
            // There are firstDayOfWeek-1 leading cells, and they carry no real date; unlike
            // getMonthWithPlaceHolders, no trailing cells are added.
            dates.add(
                DateInfo(
                    day = i+(31),
                    isToday = false,
                    isPlaceholder = true,
                    date = Date()
                )
            )
        }

        // 获取本月天数
        val daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        for (day in 0 until daysInMonth) {
            dates.add(
                DateInfo(
                    day = calendar.get(Calendar.DAY_OF_MONTH),
                    isToday = isToday(calendar),
                    isPlaceholder = false,
                    date = Date(getStartTime(calendar))

                )
            )

            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        return dates
    }
    /**
     * Gives 23:59:59.999 on the local day containing startInMillis, which pairs with getStartTime
     * to form an inclusive day range.
     */
    fun getEndOfDayMillis(startInMillis: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = startInMillis
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)
        return calendar.timeInMillis
    }
    fun getStartTime(calendar: Calendar):Long{
        // Works on a new Calendar so the caller's loop calendar keeps its time; the result is
        // local midnight of that day.
        return Calendar.getInstance().apply {
            timeInMillis=calendar.timeInMillis

            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }
    fun handlePreviousMonth():List<DateInfo>{
        // Adding a month clamps the day, so March 31 becomes the last day of February; the grid
        // resets to day 1 anyway.
        currentDisplayDate.add(Calendar.MONTH, -1)
        return getMonthWithPlaceHolders()
    }
    fun handleNextMonth():List<DateInfo>{
        currentDisplayDate.add(Calendar.MONTH, 1)
        return getMonthWithPlaceHolders()
    }

    fun getDateInfoPlaceHolders(count: Int): List<DateInfo> {
        // A count of 7 gives no cells; any other count gives count-1 cells with day 0, so 4 gives
        // 3 and 0 or 1 gives none.
        if(count==7)
            return listOf()

        return (1 until count).map {
            DateInfo(
                day = 0,
                date = Date()
            )
        }
    }
    fun getCurrentDisplayDateMillis():Long {
        // Reflects the month steps taken by the handlers, while the day and time keep their
        // load-time values, subject to clamping.
        return currentDisplayDate.timeInMillis
    }
}
