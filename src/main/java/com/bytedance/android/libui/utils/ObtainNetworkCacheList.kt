/*
 * Builds the cache entries offered for cleaning: each PreCache entry is measured in its own async
 * child of the receiver scope, and the helper's backup entries are placed ahead of them.
 */
package com.bytedance.android.libui.utils

import android.content.Context
import android.os.Environment
import com.bytedance.android.libui.utils.GarbageCleanHelper.GarbageCommonData
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.obtainNetworkCacheList(context: Context):List<GarbageCommonData> {
    val base = GarbageCleanHelper.PreCache.entries.map { item ->
        async {
            var size = 0L
            // Adds every path of the entry into one size, so paths of 2 MB and 3 MB give 5 MB.
            item.paths.forEach { path ->
                size += GarbageCleanHelper.getDirectorySize(path = path)
            }
            val icon =
                GarbageCleanHelper.getPackageIcon(context, item.packageName)
            GarbageCommonData(
                item.cacheName,
                size,
                DateInfoUtils.getDataUsageFormatted(size),
                item.paths.map { p ->
                    File(Environment.getExternalStorageDirectory(), p).path
                },
                icon
            )
        }
    }.awaitAll().filter {
        // Entries whose paths total 0 bytes are dropped once all asyncs finish.
        it.size > 0
    }
    val more = GarbageCleanHelper.getTencentBackups(context)
    // Backups come first in the result because more is the left operand.
    return more+base
}
