/*
 * Suspends until the helper's audio files are fetched, returning them unchanged.
 */
package com.bytedance.android.libui.utils

suspend fun fetchAudioDeferred(helper: WeiXinCleanHelper): List<DeepCleanHelper.AudioFile> {
    return helper.getAudioFiles()
}
