/*
 * Gathers network cache, ad cache and APK lists in parallel, sorts each by size from largest down,
 * and reports the combined byte total and every path through onComplete. After a one-second pause
 * it hands each sorted list to its optional listener on GarbageCleanHelper.
 */
package com.bytedance.android.libui.utils

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

suspend fun fetchGarbageData(
    onComplete: (Long, List<String>) -> Unit,
    activity: FragmentActivity
) {
    // coroutineScope waits for all three jobs; if one fails, the others are cancelled and the
    // error propagates, so neither onComplete nor the listeners run.
    val (netCacheList, adCacheList, apkFiles) = coroutineScope {
        val netCacheDataDeferred = async { GarbageCleanHelper.obtainNetworkCacheList(activity) }
        val adCacheDeferred = async { GarbageCleanHelper.getAdConfigCacheList(activity) }
        val apkListDeferred = async { GarbageCleanHelper.getAllApkFiles(activity) }

        val netCacheList = netCacheDataDeferred.await().sortedByDescending { it.size }
        val adCacheList = adCacheDeferred.await().sortedByDescending { it.size }
        val apkFiles = apkListDeferred.await().sortedByDescending { it.size }

        val netCacheTotalSize = netCacheList.sumOf { it.size }
        val adCacheTotalSize = adCacheList.sumOf { it.size }
        val apkFilesTotalSize = apkFiles.sumOf { it.size }

        val totalSize = netCacheTotalSize + adCacheTotalSize + apkFilesTotalSize
        // Paths come in order: net cache, then ad cache, then APKs, with one path per APK.
        val allPaths = netCacheList.flatMap { it.paths } + adCacheList.flatMap { it.paths } + apkFiles.map { it.path }

        onComplete(totalSize, allPaths)

        Triple(netCacheList, adCacheList, apkFiles)
    }

    // If the coroutine is cancelled during this wait, the listeners are skipped.
    delay(1000)

    GarbageCleanHelper.netCacheListCallback?.invoke(netCacheList)
    GarbageCleanHelper.adCacheListCallback?.invoke(adCacheList)
    GarbageCleanHelper.apkFilesCallback?.invoke(apkFiles)
}
