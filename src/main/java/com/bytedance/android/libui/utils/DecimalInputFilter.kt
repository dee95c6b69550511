package com.bytedance.android.libui.utils

import android.text.InputFilter
import android.text.Spanned

class DecimalInputFilter(private val maxValue: Double) : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Builds the text as it would read after the edit. Null keeps the edit and "" drops it.
        var result = StringBuilder()
        result.append(dest.toString().substring(0, dstart))
        result.append(source?.subSequence(start, end))
        result.append(dest.toString().substring(dend))
        try {
            val value = result.toString().toDouble()
            if (value <= maxValue) {
                return null
            }
        } catch (e: NumberFormatException) {
            // A lone sign or point is the start of a number still being typed.
            if (result.toString() in listOf("-", ".", "-.")) return null
            // 如果转换失败，返回空字符串
        }
        // Reached for values above maxValue and for other unparsable text, such as an empty field.
        return ""
    }
}
