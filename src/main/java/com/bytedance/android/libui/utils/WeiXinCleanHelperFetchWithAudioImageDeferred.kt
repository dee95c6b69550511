package com.bytedance.android.libui.utils

suspend fun fetchWithAudioImageDeferred(mm: WeiXinCleanHelper):List<DeepCleanHelper.MediaFile> {
// Only includeImages is set, to false; the other flags keep their defaults.
return mm.getWeiXinMedia(includeImages = false)
}
