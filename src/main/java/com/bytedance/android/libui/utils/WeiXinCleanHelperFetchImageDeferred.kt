package com.bytedance.android.libui.utils

suspend fun fetchImageDeferred(mm: WeiXinCleanHelper): List<DeepCleanHelper.MediaFile> {
    // Relies on the default arguments of getWeiXinMedia.
    return mm.getWeiXinMedia()
}
