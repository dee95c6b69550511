package com.bytedance.android.libui.utils

suspend fun fetchFilesDeferred(mm: WeiXinCleanHelper): List<WeiXinCleanHelper.DocumentFile> {
  // The other files of fetchWeiXinData: getWeiXinFiles with isDeep true.
  return  mm.getWeiXinFiles(true)
}
