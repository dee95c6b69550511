package com.bytedance.android.libui.utils

suspend fun fetchWithAudioVideoDeferred(mm: WeiXinCleanHelper): List<DeepCleanHelper.MediaFile> {
   // The videos of fetchWithAudio: getWeiXinMedia with isVideo true.
   return mm.getWeiXinMedia(isVideo = true)

}
