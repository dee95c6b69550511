package com.bytedance.android.utils

/**
 * 文本翻译记录
 */
data class TranslateRecord(
    val sourceLang: String,
    val targetLang: String
)
