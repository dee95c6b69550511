/*
 * Sums file lengths under a directory on the IO dispatcher by recursing into each subdirectory and
 * adding each regular file's length. A missing path, a non-directory or a directory that cannot be
 * listed adds zero.
 */
package com.bytedance.android.libui.utils

import android.os.Environment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Throws(Exception::class)
suspend fun getDirectorySize(
        parent: File = Environment.getExternalStorageDirectory(),
        directoryName: String
): Long = withContext(Dispatchers.IO) {

    var totalSize = 0L
    val directory = File(parent, directoryName)
    if (!directory.exists() || !directory.isDirectory) {
        return@withContext totalSize
    }
    val listFiles: Array<File> = directory.listFiles() ?: return@withContext totalSize
    for (listFile in listFiles) {
        val size = if (listFile.isDirectory)
            // Recursing with the child's parent and name resolves back to the child itself.
            getDirectorySize(
                    listFile.parentFile ?: Environment.getExternalStorageDirectory(),
                    listFile.name
            ) else listFile.length()
        totalSize += size
    }
    totalSize
}
