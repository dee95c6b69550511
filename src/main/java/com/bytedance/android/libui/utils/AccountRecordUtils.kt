/*
 * Stores account records as one JSON list in SPUtils under "user_records" and reads them back as
 * day groups. cacheRecord loads the list, skips a record whose five fields all match an existing
 * entry, and saves the list again. fetchRecords keeps only records from the current month and
 * year, then labels each one by month, day and week of month. Within each label it sorts records
 * by clock time and totals expenses and income, and it returns the groups newest first.
 */
package com.bytedance.android.libui.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object AccountRecordUtils {

    private val mGson = Gson()

    // 判断日期是否在本月
    private fun isCurrentMonth(time: Long): Boolean {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = time
        }
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)

        val currentCalendar = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
        }
        // Both month and year must match, so the same month of an earlier year is rejected; both
        // calendars use the default time zone.
        return month == currentCalendar.get(Calendar.MONTH) &&
                year == currentCalendar.get(Calendar.YEAR)
    }

    // 数字转中文（1-4 对应 一-四，其余均为 五）
    private fun toChinese(num: Int): String {
        // Any value outside 1 to 4 becomes 五, so a week-of-month of 0 or 6 is also labelled 五.
        return when (num) {
            1 -> "一"
            2 -> "二"
            3 -> "三"
            4 -> "四"
            else -> "五"
        }
    }

    /**
     * 缓存记账记录
     * 1. 从缓存中读取现有记录
     * 2. 判断要插入的记录是否已存在
     * 3. 如果不存在则添加到列表中
     * 4. 将更新后的列表重新写入缓存
     */
    fun cacheRecord(context: Context, accountRecord: AccountRecord) {
        // 从缓存中读取记录
        val cache = SPUtils.getString(context, "user_records", "")
        
        // 定义列表类型
        val type = object : TypeToken<ArrayList<AccountRecord>>() {}.type
        
        // 将缓存的 JSON 字符串转换为记录列表，如果缓存为空则创建新列表
        val list = mGson.fromJson<ArrayList<AccountRecord>>(cache, type) ?: arrayListOf()
        
        // 判断是否已存在相同记录（比较多个字段）
        val exists = list.any {
            // These are the same fields that data-class equality compares; the amount needs an
            // exact Double match.
            it.recordDate == accountRecord.recordDate && 
            it.recordAmount == accountRecord.recordAmount && 
            it.recordName == accountRecord.recordName &&  
            it.expenseType == accountRecord.expenseType &&
            it.recordTime == accountRecord.recordTime 
        }
        
        // 如果记录不存在，则添加到列表中
        if (!exists) {
            list.add(accountRecord)
        }
        
        // 将更新后的列表转换为 JSON 字符串并保存到缓存
        SPUtils.put(context, "user_records", mGson.toJson(list))
    }

    // 日期字符串转 Date 对象
    fun createDate(dateString: String): Date {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return try {
            // Parsing uses "yyyy-MM-dd"; if parsing fails, the current date is returned rather
            // than an error.
            format.parse(dateString) ?: Date()
        } catch (e: Exception) {
            e.printStackTrace()
            Date()
        }
    }

    // 获取分组记录
    fun fetchRecords(context: Context): List<GroupedRecord> {
        // 获取缓存记录
        val cache = SPUtils.getString(context, "user_records", "")
        // 定义列表类型
        val type = object : TypeToken<ArrayList<AccountRecord>>() {}.type
        // Gson returns null for the empty default string, so with no cache this gives an empty
        // list.
        val list = mGson.fromJson<ArrayList<AccountRecord>>(cache, type) ?: arrayListOf()
        // 筛选本月数据
        val filteredRecords = list.filter { isCurrentMonth(it.recordDate) }
        // 分组处理
        val groupedMap = filteredRecords.groupBy {
            // MONTH is zero-based, hence the +1; a record on 5 March in the second week gives
            // "3月5日 周二".
            val calendar = Calendar.getInstance().apply {
                timeInMillis = it.recordDate
            }
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH)
            "${calendar.get(Calendar.MONTH) + 1}月${day}日 周${toChinese(weekOfMonth)}"
        }

        // Each group's date is the recordDate of its first record in cached order; records whose
        // type is neither 0 nor 1 count in neither total.
        return groupedMap.map {
            GroupedRecord(
                accountRecords = it.value.sortedBy { record ->
                    val timeParts = record.recordTime.split(":")
                    // recordTime must be "H:mm" with numeric parts, or this throws; "09:30"
                    // becomes 570 and sorts before "14:05" at 845.
                    val hour = timeParts[0].toInt()
                    val minute = timeParts[1].toInt()
                    hour * 60 + minute // 将时间转换为总分钟数进行比较
                }.toMutableList(),
                dateWeekInfo = it.key,
                totalExpenses = it.value.filter { record -> record.expenseType == 0 }
                    .sumOf { record -> record.recordAmount },
                totalIncome = it.value.filter { record -> record.expenseType == 1 }
                    .sumOf { record -> record.recordAmount },
                date = it.value.firstOrNull()?.recordDate ?: Date().time
            )
        }.sortedByDescending { it.date }
    }
}
