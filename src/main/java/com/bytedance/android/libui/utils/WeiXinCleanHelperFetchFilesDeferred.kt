package com.bytedance.android.libui.utils

suspend fun fetchFilesDeferred(mm: WeiXinCleanHelper): List<WeiXinCleanHelper.DocumentFile> {
  // Relies on the default arguments of getWeiXinFiles.
  return  mm.getWeiXinFiles()
}
