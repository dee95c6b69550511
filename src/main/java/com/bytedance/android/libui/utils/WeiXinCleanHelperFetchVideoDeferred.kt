package com.bytedance.android.libui.utils

suspend fun fetchVideoDeferred(mm: WeiXinCleanHelper): List<DeepCleanHelper.MediaFile> {
    // Passes true positionally as the first argument of getWeiXinMedia.
    return mm.getWeiXinMedia(true)
}
