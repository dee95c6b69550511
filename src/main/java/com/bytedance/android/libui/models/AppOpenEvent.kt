/*
 * Holds one app session from open to close, as raw millisecond values and preformatted strings;
 * toString prints only the formatted strings.
 */
package com.bytedance.android.libui.models

data class AppOpenEvent(
    val openTime: Long,                 // 应用打开的毫秒时间戳
    val closeTime: Long,               // 应用关闭的毫秒时间戳
    val usageTime: String,            //使用时长（字符串）
    val usageTimeLong: Long,      //使用时长（毫秒）
    val openTimeFormatted: String,      // 应用打开时间
    val closeTimeFormatted: String      // 应用关闭时间
){
    override fun toString(): String {
        return "打开时间: $openTimeFormatted, 退出时间: $closeTimeFormatted, time used: $usageTime"
    }
}
