/*
 * Checks the local record stores and calendar helpers against the current date. It covers the
 * account book's grouping of this month's records by day, the mood diary's one-entry-per-date
 * replacement, and the month grid, day bounds and byte formatting of the date utilities. Dates are
 * built relative to now, so the assertions hold whatever month the tests run in.
 */
package com.bytedance.android.libui

import com.bytedance.android.libui.utils.AccountRecord
import com.bytedance.android.libui.utils.AccountRecordUtils
import com.bytedance.android.libui.utils.DateInfoNew
import com.bytedance.android.libui.utils.DateInfoUtils
import com.bytedance.android.libui.utils.NewEmotionUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class RecordsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Returns noon on the given day of the month, optionally some months back; noon keeps the
     * instant well inside that day whatever the time of the run.
     */
    private fun day(day: Int, monthsBack: Int = 0) = Calendar.getInstance().apply {
        add(Calendar.MONTH, -monthsBack)
        set(Calendar.DAY_OF_MONTH, day)
        set(Calendar.HOUR_OF_DAY, 12)
    }.timeInMillis

    @Test
    fun accountBookGroupsThisMonthsRecordsByDay() {
        // The 12th's group comes before the 5th's, though its label sorts after it as text.
        val first = day(5)
        val second = day(12)
        // The same lunch is cached twice, yet the earlier group lists it once and its expenses are
        // 20 + 5.5 = 25.5, so the duplicate is not kept. Breakfast is listed ahead of lunch.
        AccountRecordUtils.cacheRecord(app, AccountRecord("午饭", 20.0, "12:30", first, 0))
        AccountRecordUtils.cacheRecord(app, AccountRecord("午饭", 20.0, "12:30", first, 0))
        AccountRecordUtils.cacheRecord(app, AccountRecord("早饭", 5.5, "8:05", first, 0))
        // Type 1 counts as income: the later group shows 100 income and no expenses, while type 0
        // records go to expenses.
        AccountRecordUtils.cacheRecord(app, AccountRecord("工资", 100.0, "9:00", second, 1))
        // Last month's record is left out, which is why only two groups come back.
        AccountRecordUtils.cacheRecord(app, AccountRecord("旧账", 1.0, "9:00", day(12, monthsBack = 1), 0))

        val groups = AccountRecordUtils.fetchRecords(app)
        assertEquals(2, groups.size)
        val (later, earlier) = groups
        assertEquals(second, later.date)
        assertEquals(100.0 to 0.0, later.totalIncome to later.totalExpenses)
        assertEquals(listOf("早饭", "午饭"), earlier.accountRecords.map { it.recordName })
        assertEquals(25.5, earlier.totalExpenses, 0.0)
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        // The label starts with the month and day and then a weekday marker; only the start is
        // checked, because the weekday changes from year to year.
        assertTrue(earlier.dateWeekInfo.startsWith("${month}月5日 周"))
    }

    @Test
    fun moodDiaryKeepsOneEmoteADay() {
        // Two entries share date 100, and the second replaces the first, so only drawable 9
        // remains.
        NewEmotionUtils.cacheEmoteInfo(app, DateInfoNew(number = 1, drawableInt = 7, date = 100L))
        NewEmotionUtils.cacheEmoteInfo(app, DateInfoNew(number = 1, drawableInt = 9, date = 100L))
        // The entry with drawable 0 is left out of the list, but it can still be looked up by its
        // date.
        NewEmotionUtils.cacheEmoteInfo(app, DateInfoNew(number = 2, drawableInt = 0, date = 200L))
        assertEquals(listOf(9), NewEmotionUtils.fetchEmoteInfoList(app).map { it.drawableInt })
        assertEquals(9, NewEmotionUtils.getDrawableByDate(app, 100L))
        assertEquals(0, NewEmotionUtils.getDrawableByDate(app, 200L))
    }

    @Test
    fun calendarGridsAndFormats() {
        // The 42 cells make six rows of seven days. The leading placeholders number one per
        // weekday before the 1st, counted from Sunday, which is Calendar's DAY_OF_WEEK 1.
        val grid = DateInfoUtils.getMonthWithPlaceHolders()
        assertEquals(42, grid.size)
        val first = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }
        val leading = first.get(Calendar.DAY_OF_WEEK) - 1
        assertTrue(grid.take(leading).all { it.isPlaceholder })
        assertEquals(1, grid[leading].day)
        assertEquals(1, grid.count { it.isToday })
        val next = DateInfoUtils.handleNextMonth()
        // No real day of next month is today. The previous-month call afterwards returns the
        // current month's grid again, so the helpers keep a shared month position between calls.
        assertFalse(next.any { !it.isPlaceholder && it.isToday })
        assertEquals(grid, DateInfoUtils.handlePreviousMonth())

        // Leading placeholders plus the month's days, with no trailing padding.
        assertEquals(leading + first.getActualMaximum(Calendar.DAY_OF_MONTH), DateInfoUtils.getCurrentMonthWithPlaceHolders().size)
        assertEquals(first.getActualMaximum(Calendar.DAY_OF_MONTH), DateInfoUtils.getCurrentMonth().size)
        // An argument of 3 gives two placeholders but 7 gives none, so the count is not simply the
        // argument minus one.
        assertEquals(2, DateInfoUtils.getDateInfoPlaceHolders(3).size)
        assertTrue(DateInfoUtils.getDateInfoPlaceHolders(7).isEmpty())
        val start = DateInfoUtils.getStartTime(Calendar.getInstance())
        // A day ends one millisecond short of 24 hours after its start: 86,400,000 − 1 =
        // 86,399,999.
        assertEquals(start + 86_399_999, DateInfoUtils.getEndOfDayMillis(start))
        // Whole values drop their decimals (2048 gives 2KB). Fractional ones keep two decimals
        // (1536 gives 1.50KB) unless oneDecimal asks for one. The decimal separator follows the
        // default locale, hence the restore in finally.
        assertEquals("512B", DateInfoUtils.getDataUsageFormatted(512))
        assertEquals("2KB", DateInfoUtils.getDataUsageFormatted(2048))
        assertEquals("1.50KB", DateInfoUtils.getDataUsageFormatted(1536))
        assertEquals("1.5MB", DateInfoUtils.getDataUsageFormatted(1_572_864, oneDecimal = true))
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals("1,50KB", DateInfoUtils.getDataUsageFormatted(1536))
        } finally {
            Locale.setDefault(locale)
        }
        assertTrue(grid[leading].notInFuture())
    }
}
