package com.bytedance.android.libui.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one SharedPreferences file.
 */
object SPUtils {
    private const val FILE_NAME = "sp_config"

    private fun sp(context: Context): SharedPreferences =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /** Stores a String, Int, Boolean, Long or Float; any other value is stored as its text. */
    @JvmStatic
    fun put(context: Context, key: String, value: Any) {
        val editor = sp(context).edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    @JvmStatic
    fun getBoolean(context: Context, key: String, default: Boolean = false) =
        sp(context).getBoolean(key, default)

    @JvmStatic
    fun getInt(context: Context, key: String, default: Int = 0) = sp(context).getInt(key, default)

    @JvmStatic
    fun getLong(context: Context, key: String, default: Long = 0L) = sp(context).getLong(key, default)

    @JvmStatic
    fun getString(context: Context, key: String, default: String = "") =
        sp(context).getString(key, default) ?: default
}
