package com.bytedance.android.libui.utils

suspend fun fetchWithAudioImageDeferred(helper: WeiXinCleanHelper):List<DeepCleanHelper.MediaFile> {
// The images of fetchWithAudio: getWeiXinMedia with isVideo false.
return helper.getWeiXinMedia(isVideo = false)
}
