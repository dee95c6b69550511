package com.bytedance.android.libui.utils

suspend fun fetchFilesDeferred(helper: WeiXinCleanHelper): List<WeiXinCleanHelper.DocumentFile> {
  // The other files of fetchWeiXinData: getWeiXinFiles with isDeep true.
  return  helper.getWeiXinFiles(true)
}
