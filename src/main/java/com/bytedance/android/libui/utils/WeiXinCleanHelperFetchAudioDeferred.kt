package com.bytedance.android.libui.utils

suspend fun fetchAudioDeferred(mm: WeiXinCleanHelper): List<DeepCleanHelper.AudioFile> {
    // Delegates to getAudioFiles with its default arguments.
    return mm.getAudioFiles()
}
