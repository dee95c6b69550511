/*
 * Returns the helper's media list with getWeiXinMedia's default arguments.
 */
package com.bytedance.android.libui.utils

suspend fun fetchImageDeferred(helper: WeiXinCleanHelper): List<DeepCleanHelper.MediaFile> {
    return helper.getWeiXinMedia()
}
