package com.bytedance.android.bean

import androidx.annotation.Keep

/**
 * 字幕信息
 * 使用 @Keep 注解防止 R8 混淆
 */
@Keep
data class SubtitleInfo(
    val Text: String, // 文本内容
    val BeginTime: Long, // 开始时间
    val EndTime: Long, // 结束时间
    val Definite: Boolean, // 是否为确定结果
    val Language: String, // 语言
    val Sequence: Int // 序列号
)
