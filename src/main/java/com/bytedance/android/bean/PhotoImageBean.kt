/*
 * Holds one photo's id, name, content Uri and date-taken timestamp.
 */
package com.bytedance.android.bean

import android.net.Uri
import androidx.annotation.Keep

@Keep
data class PhotoImageBean(
    val id: Long, val name: String, val uri: Uri, val dateTaken: Long
)
