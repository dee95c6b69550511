package com.bytedance.android.bean

import androidx.annotation.Keep

@Keep
data class TranslationImgBean(
    val Image: String
)
