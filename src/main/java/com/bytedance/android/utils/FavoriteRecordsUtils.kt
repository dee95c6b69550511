/*
 * Stores favorite records as one JSON array under a single `SPUtils` key. Every change reads the
 * whole list, edits it in memory and writes it all back.
 */
package com.bytedance.android.utils

import android.content.Context
import com.bytedance.android.libui.utils.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object FavoriteRecordsUtils {

    private const val FAV_REC_KEY = "fav_records"
    private val mGson = Gson()

    fun deleteById(context: Context, id: String) {
        val allRecords = fetchAllRecords(context).toMutableList()
        val newList = allRecords.filter {
            it.id != id
        }
        // Removes every record with the matching id; an unknown id rewrites the list unchanged.
        SPUtils.put(context, FAV_REC_KEY, mGson.toJson(newList))
    }

    fun fetchAllRecords(context: Context): List<FavoriteRecord> {
        val jsonText = SPUtils.getString(context, FAV_REC_KEY, "")
        val type = object : TypeToken<ArrayList<FavoriteRecord>>() {}.type
        // Gson returns null for the empty default string, so a missing key yields an empty list.
        return mGson.fromJson(jsonText, type) ?: ArrayList()
    }

    fun upsertRecord(context: Context, record: FavoriteRecord) {
        val recordList = fetchAllRecords(context).toMutableList()
        // Inserting at index 0 keeps the newest first; an id that is already stored is added
        // again, not replaced.
        recordList.add(0, record)
        SPUtils.put(context, FAV_REC_KEY, mGson.toJson(recordList))
    }

}
