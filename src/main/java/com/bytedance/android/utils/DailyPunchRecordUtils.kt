/*
 * Keeps daily punch records as one JSON array under a single key in `SPUtils`. `insertRecord`
 * appends at most one record per day, using `wasPunchedToday` to check for an existing entry
 * first.
 */
package com.bytedance.android.utils

import android.content.Context
import com.bytedance.android.libui.utils.DateInfoUtils
import com.bytedance.android.libui.utils.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Calendar

object DailyPunchRecordUtils {

    private const val RECORD_KEY = "daily_punch_rec_key"
    private val mGson = Gson()

    fun fetchAllRecords(context: Context): List<DailyRecord> {
        val jsonText = SPUtils.getString(context, RECORD_KEY, "")
        val type = object : TypeToken<ArrayList<DailyRecord>>() {}.type
        // Gson returns null for the empty default string, so a missing key yields an empty list.
        return mGson.fromJson(jsonText, type) ?: ArrayList()
    }

    fun insertRecord(context: Context, record: DailyRecord) {
        val recordList = fetchAllRecords(context).toMutableList()
        // Each call reads and parses the stored list again, separately from the read above.
        if (wasPunchedToday(context)){
            return
        }
        recordList.add(record)
        SPUtils.put(context, RECORD_KEY, mGson.toJson(recordList))
    }

    fun wasPunchedToday(context: Context) : Boolean{
        val allRecords = fetchAllRecords(context)
        allRecords.forEach {
            // Matches only a stored `date` exactly equal to the start time of the current day, so
            // records must save that same value.
            if (it.date == DateInfoUtils.getStartTime(Calendar.getInstance())){
                return true
            }
        }
        return false
    }
}
