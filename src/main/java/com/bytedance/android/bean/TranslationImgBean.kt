/*
 * Maps the JSON string field "Image" onto image through Gson.
 */
package com.bytedance.android.bean

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class TranslationImgBean(
    @SerializedName("Image") val image: String
)
