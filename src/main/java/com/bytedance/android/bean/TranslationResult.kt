package com.bytedance.android.bean

/**
 * 翻译结果
 * @param sourceText 源语言文本
 * @param translatedText 翻译后的文本
 * @param beginTime 开始时间
 * @param endTime 结束时间
 * @param definite 是否为确定结果
 */
data class TranslationResult(
    val sourceText: String, // 源语言文本
    val translatedText: String, // 翻译后文本
    val beginTime: Long, // 开始时间
    val endTime: Long, // 结束时间
    val definite: Boolean // 是否为确定结果
)
