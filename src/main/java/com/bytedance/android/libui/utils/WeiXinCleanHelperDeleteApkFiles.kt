/*
 * Deletes each APK path from the MediaStore files table, then posts one toast and calls complete;
 * an empty list does neither.
 */
package com.bytedance.android.libui.utils

import android.widget.Toast
import android.provider.MediaStore

suspend fun deleteApkFiles(
    apkFiles: List<GarbageCleanHelper.GarbageApk>,
    helper: WeiXinCleanHelper,
    complete: () -> Unit
) {
    if (apkFiles.isNotEmpty()) {
        val contentResolver = helper.activity.contentResolver
        // 使用 MediaStore 删除文件
        val mediaStoreUri = MediaStore.Files.getContentUri("external")

        val deleteResults = apkFiles.map { file ->
            val where = "_data = ?"
            val selectionArgs = arrayOf(file.path)
            val deleted = try {
                contentResolver.delete(mediaStoreUri, where, selectionArgs)
            } catch (e: SecurityException) {
                0 // 其他应用的文件
            }
            deleted > 0 // 删除成功返回 true
        }
        helper.activity.runOnUiThread {
            // Success only if every path deleted a row; e.g. 2 of 3 shows failure.
            Toast.makeText(helper.activity, if (deleteResults.all { it }) "删除成功" else "删除失败", Toast.LENGTH_LONG).show()

        }
        // Runs on the calling thread, not inside the posted toast block.
        complete()
    }

}
