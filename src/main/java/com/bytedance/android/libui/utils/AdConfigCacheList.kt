/*
 * Gathers non-empty cache entries on the IO dispatcher: one entry per child of external
 * Android/data, produced concurrently and kept only when non-null with positive size, then one
 * entry per AdCache value, again keeping only positive sizes. The returned list puts the
 * per-folder entries first and the predefined ones after.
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
suspend fun getAdConfigCacheList(context: Context) = withContext(Dispatchers.IO) {
    val adDir = File(Environment.getExternalStorageDirectory(), "Android/data")
    if (!adDir.exists() || !adDir.isDirectory) {
        return@withContext emptyList()
    }
    val adCache = adDir.listFiles()?.map {
        async {
            adPackageCacheData(it, context = context)
        }
    }?.awaitAll()?.filterNotNull()?.filter { it.size > 0L } ?: emptyList()
    val preCache =
            GarbageCleanHelper.AdCache.values().map { async { preAdCacheData(it) } }
                    .awaitAll().filter { it.size > 0L }
    return@withContext adCache + preCache
}
