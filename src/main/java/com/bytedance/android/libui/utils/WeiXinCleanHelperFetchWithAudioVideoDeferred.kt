package com.bytedance.android.libui.utils

suspend fun fetchWithAudioVideoDeferred(helper: WeiXinCleanHelper): List<DeepCleanHelper.MediaFile> {
   // The videos of fetchWithAudio: getWeiXinMedia with isVideo true.
   return helper.getWeiXinMedia(isVideo = true)

}
