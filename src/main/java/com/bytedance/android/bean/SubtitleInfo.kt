package com.bytedance.android.bean

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * 字幕信息
 * 使用 @Keep 注解防止 R8 混淆
 */
@Keep
data class SubtitleInfo(
    @SerializedName("Text") val text: String, // 文本内容
    @SerializedName("BeginTime") val beginTime: Long, // 开始时间
    @SerializedName("EndTime") val endTime: Long, // 结束时间
    @SerializedName("Definite") val definite: Boolean, // 是否为确定结果
    @SerializedName("Language") val language: String, // 语言
    @SerializedName("Sequence") val sequence: Int // 序列号
)
