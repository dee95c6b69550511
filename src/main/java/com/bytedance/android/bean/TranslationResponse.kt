package com.bytedance.android.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 翻译响应结果
 */
@Keep
data class TranslationResponse(
    @SerializedName("Subtitle") val subtitle: SubtitleInfo?, // 字幕信息，可能不存在
    @SerializedName("ResponseMetaData") val responseMetadata: ResponseMetadata? // JSON 字段名为 ResponseMetaData
)
