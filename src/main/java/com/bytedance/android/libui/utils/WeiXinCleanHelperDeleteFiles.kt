package com.bytedance.android.libui.utils

import android.provider.MediaStore
import android.widget.Toast

 suspend fun deleteFiles(
    documents: List<WeiXinCleanHelper.DocumentFile>,
    helper: WeiXinCleanHelper,
    complete: () -> Unit
) {
    // An empty list does nothing, and complete is never called.
    if (documents.isNotEmpty()) {
        val contentResolver = helper.activity.contentResolver

        // 使用 MediaStore 删除文件
        val mediaStoreUri = MediaStore.Files.getContentUri("external")

        val deleteResults = documents.map { file ->
            val where = "_data = ?"
            val selectionArgs = arrayOf(file.path)
            // A path with no matching row throws nothing; delete returns 0 and it counts as not
            // deleted.
            val deleted = try {
                contentResolver.delete(mediaStoreUri, where, selectionArgs)
            } catch (e: SecurityException) {
                0 // 其他应用的文件
            }
            deleted > 0 // 删除成功返回 true
        }

        // Here, unlike deleteApkFiles, complete runs on the UI thread after the toast.
        helper.activity.runOnUiThread {
            Toast.makeText(helper.activity, if (deleteResults.all { it }) "删除成功" else "删除失败", Toast.LENGTH_LONG).show()
            complete()
        }
    }
}
