/*
 * Deletes the MediaStore row whose _data column equals path and reports whether any row was
 * removed; a SecurityException counts as not deleted.
 */
package com.bytedance.android.libui.utils

import android.content.ContentResolver
import android.net.Uri

suspend fun generalDeleteFile(
    path: String,
    contentResolver: ContentResolver,
    mediaStoreUri: Uri
): Boolean {
    // 使用 MediaStore 删除文件
    val where = "_data = ?"
    val selectionArgs = arrayOf(path)
    val deleted = try {
        contentResolver.delete(mediaStoreUri, where, selectionArgs)
    } catch (e: SecurityException) {
        0 // 其他应用的文件
    }
    return deleted > 0 // 删除成功返回 true
}
