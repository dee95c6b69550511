/*
 * Lists the tencent/tbs/backup folder under external storage and builds one entry per child
 * concurrently on the IO dispatcher, keeping only non-null entries with positive size.
 */
package com.bytedance.android.libui.utils

import android.content.Context
import android.os.Environment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

@Throws(Exception::class)
suspend fun getTencentBackups(context: Context) = withContext(Dispatchers.IO) {
    val tbsDirectory = File(Environment.getExternalStorageDirectory(), "tencent/tbs/backup")
    if (!tbsDirectory.exists() || !tbsDirectory.isDirectory) {
        return@withContext emptyList()
    }

    // listFiles returns null on an I/O error, which is handled the same way as a missing
    // directory.
    val listFiles =
            tbsDirectory.listFiles() ?: return@withContext emptyList()
    listFiles.map {
        async {
            tencentBackupCache(it, context, tbsDirectory)
        }
    }.awaitAll().filterNotNull().filter {
        it.size > 0L
    }
}
