package com.bytedance.android.libui.utils

suspend fun fetchDocumentDeferred(helper: WeiXinCleanHelper): List<WeiXinCleanHelper.DocumentFile> {
   // The documents of fetchWeiXinData: getWeiXinFiles with its default arguments.
   return helper.getWeiXinFiles()

}
