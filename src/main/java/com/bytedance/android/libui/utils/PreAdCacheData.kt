/*
 * Builds one entry for a predefined AdCache path: it measures that folder under external storage,
 * formats the size and records the absolute path with no icon. A missing folder gives size zero.
 */
package com.bytedance.android.libui.utils

import android.os.Environment
import java.io.File

@Throws(Exception::class)
internal suspend fun preAdCacheData(cache: GarbageCleanHelper.AdCache): GarbageCleanHelper.GarbageCommonData {
    val directorySize = getDirectorySize(directoryName = cache.path)
    val externalStorageDirectory: File = Environment.getExternalStorageDirectory()
    return GarbageCleanHelper.GarbageCommonData(
            cache.cacheName, directorySize,
            DateInfoUtils.getDataUsageFormatted(directorySize),
            listOf(File(externalStorageDirectory, cache.path).path), null
    )
}
