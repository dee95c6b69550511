/*
 * Gson fills translationList from the JSON array "TranslationList", one Data per element.
 */
package com.bytedance.android.bean

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class TranslationTextBean(
    @SerializedName("TranslationList") val translationList: List<Data>
) {

    /**
     * Each entry pairs the translated text with the source language detected for it.
     */
    @Keep
    data class Data(
        @SerializedName("Translation") val translation: String,
        @SerializedName("DetectedSourceLanguage") val detectedSourceLanguage: String
    )

}
