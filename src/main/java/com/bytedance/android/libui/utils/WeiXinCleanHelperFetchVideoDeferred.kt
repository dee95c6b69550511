/*
 * Returns the helper's media list from getWeiXinMedia with its first argument true.
 */
package com.bytedance.android.libui.utils

suspend fun fetchVideoDeferred(helper: WeiXinCleanHelper): List<DeepCleanHelper.MediaFile> {
    return helper.getWeiXinMedia(true)
}
