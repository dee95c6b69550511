/*
 * Returns a callback that only calls complete; nothing is deleted.
 */
package com.bytedance.android.libui.utils

fun deleteAudiosList(
    complete: () -> Unit,
): () -> Unit = { complete() }
