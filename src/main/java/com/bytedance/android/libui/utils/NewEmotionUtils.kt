/*
 * Stores per-date emotion entries as a JSON list in shared preferences under the key
 * "user_emotes", through SPUtils and Gson. cacheEmoteInfo reads the list through
 * fetchEmoteInfoList, inserts or replaces an entry by date and writes the list back, and
 * getDrawableByDate looks up one date.
 */
package com.bytedance.android.libui.utils

import android.content.Context

import androidx.annotation.DrawableRes

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object NewEmotionUtils {

    private val mGson = Gson()

    /**
     * Replaces the first entry whose date equals dateInfo.date, otherwise appends. Because the
     * list it reads is already filtered, stored entries with drawableInt 0 are dropped when the
     * list is saved again.
     */
    fun cacheEmoteInfo(context: Context, dateInfo: DateInfoNew) {
        val emoteList = fetchEmoteInfoList(context).toMutableList()
        var index = -1
        for ((idx, date) in emoteList.withIndex()) {
            if (date.date == dateInfo.date) {
                index = idx
                break
            }
        }
        if (index == -1) {
            emoteList.add(dateInfo)
        } else {
            emoteList[index] = dateInfo
        }
        val emoteStr = mGson.toJson(emoteList)
        SPUtils.put(context, "user_emotes", emoteStr)
    }

    fun fetchEmoteInfoList(context: Context): List<DateInfoNew> {
        val emoteStr = SPUtils.getString(context, "user_emotes", "")
        val listType = object : TypeToken<ArrayList<DateInfoNew>>() {}.type
        // Gson returns null for the empty default string, so a missing key gives an empty list.
        val emoteList: List<DateInfoNew> = mGson.fromJson(emoteStr, listType) ?: arrayListOf()
        return ArrayList<DateInfoNew>().apply {
            emoteList.forEach {
                if (it.drawableInt != 0) {
                    add(it)
                }
            }
        }
    }

    @DrawableRes
    fun getDrawableByDate(context: Context, date: Long): Int {
        val emoteList = fetchEmoteInfoList(context).toMutableList()
        for (emote in emoteList) {
            if (emote.date == date) {
                return emote.drawableInt
            }
        }
        return 0
    }
}
