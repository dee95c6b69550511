package com.bytedance.android.libui.utils

suspend fun fetchDocumentDeferred(mm: WeiXinCleanHelper): List<WeiXinCleanHelper.DocumentFile> {
   // The same as fetchFilesDeferred, except that true is passed to getWeiXinFiles.
   return mm.getWeiXinFiles(true)

}
