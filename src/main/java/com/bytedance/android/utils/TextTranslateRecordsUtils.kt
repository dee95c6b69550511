/*
 * Keeps translation records as one JSON array string under a single preferences key; upsertRecord
 * reads the whole list through fetchAllRecords, edits it and writes it all back.
 */
package com.bytedance.android.utils

import android.content.Context
import com.bytedance.android.libui.utils.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 文本翻译记录存取，用 SP 存储
 */
object TextTranslateRecordsUtils {

    private const val TRANS_REC_KEY = "trans_records"

    private val mGson = Gson()

    fun fetchAllRecords(context: Context): List<TranslateRecord> {
        val content = SPUtils.getString(context, TRANS_REC_KEY, "")
        // With nothing stored, the empty default makes Gson return null, and the fallback then
        // yields an empty list.
        return mGson.fromJson<List<TranslateRecord>>(
            content,
            object : TypeToken<ArrayList<TranslateRecord>>() {}.type
        ) ?: arrayListOf()
    }

    fun upsertRecord(context: Context, record: TranslateRecord) {
        val records = fetchAllRecords(context).toMutableList()
        // Newest goes first; an equal record already stored moves there instead of repeating.
        records.remove(record)
        records.add(0, record)
        SPUtils.put(context, TRANS_REC_KEY, mGson.toJson(records))
    }

}
