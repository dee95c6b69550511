/*
 * A saved pair of language texts and codes; `id` defaults to a random UUID string.
 */
package com.bytedance.android.utils

import java.util.UUID

data class FavoriteRecord(
    val id: String = UUID.randomUUID().toString(),
    val sourceLang: String,
    val targetLang: String,
    val targetLangCode:String,
    val sourceLangCode:String
)
