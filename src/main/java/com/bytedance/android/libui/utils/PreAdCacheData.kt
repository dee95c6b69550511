package com.bytedance.android.libui.utils

import android.os.Environment
import java.io.File

@Throws(Exception::class)
internal suspend fun preAdCacheData(it: GarbageCleanHelper.AdCache): GarbageCleanHelper.GarbageCommonData {
    // Size is measured under external storage, the same root used to build the reported path
    // below.
    val directorySize = getDirectorySize(directoryName = it.path)
    val externalStorageDirectory: File = Environment.getExternalStorageDirectory()
    return GarbageCleanHelper.GarbageCommonData(
            it.cacheName, directorySize,
            DateInfoUtils.getDataUsageFormatted(directorySize),
            java.util.Collections.singletonList(File(externalStorageDirectory, it.path).path), null
    )
}
