package com.bytedance.android.bean

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * 错误信息
 * @param Code String 错误码
 * @param Message String 错误信息
 * 使用 @Keep 注解防止 R8 混淆
 */
@Keep
data class ErrorInfo(
    @SerializedName("Code") val code: String,
    @SerializedName("Message") val message: String
)
