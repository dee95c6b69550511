/*
 * Looks for a files/bddownload folder inside an app's data folder and, when the app's name
 * resolves, reports it as one ad-cache entry named after that app, with its size and formatted
 * usage.
 */
package com.bytedance.android.libui.utils

import android.content.Context
import java.io.File

suspend fun adPackageCacheData(packageDir: File, context: Context): GarbageCleanHelper.GarbageCommonData? {
    // Null unless packageDir/files/bddownload exists as nested directories and an app name
    // resolves for the folder name.
    if (!packageDir.isDirectory) return null

    val filesDir = File(packageDir, "files")
    if (!filesDir.exists() || !filesDir.isDirectory) return null

    val bdDownloadDir = File(filesDir, "bddownload")
    if (!bdDownloadDir.exists() || !bdDownloadDir.isDirectory) return null

    val appName = GarbageCleanHelper.getAppName(context, packageDir.name) ?: return null

    // The size is taken from filesDir, with the folder name as the second argument, but only the
    // bddownload path is kept for deletion.
    val size = GarbageCleanHelper.getDirectorySize(filesDir, bdDownloadDir.name)
    return GarbageCleanHelper.GarbageCommonData(
        ("${appName}广告缓存"),
        size,
        DateInfoUtils.getDataUsageFormatted(size),
        listOf(bdDownloadDir.path),
        null
    )
}
