package com.bytedance.android.libui.utils

suspend fun fetchWithAudioVideoDeferred(mm: WeiXinCleanHelper): List<DeepCleanHelper.MediaFile> {
   // Sets includeVideos to true and includeImages to false by name.
   return mm.getWeiXinMedia(includeVideos = true, includeImages = false)

}
