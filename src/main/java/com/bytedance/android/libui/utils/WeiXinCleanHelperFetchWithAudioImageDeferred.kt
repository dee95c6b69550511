package com.bytedance.android.libui.utils

suspend fun fetchWithAudioImageDeferred(mm: WeiXinCleanHelper):List<DeepCleanHelper.MediaFile> {
// The images of fetchWithAudio: getWeiXinMedia with isVideo false.
return mm.getWeiXinMedia(isVideo = false)
}
