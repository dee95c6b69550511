package com.bytedance.android.libui.utils

import android.content.Context
import java.io.File

suspend fun adPackageCacheData(mPackage: File, context: Context): GarbageCleanHelper.GarbageCommonData? {
    val feature1 = "files"
    val feature2 = "bddownload"

    // Null unless mPackage/files/bddownload exists as nested directories and an app name resolves
    // for the folder name.
    if (!mPackage.isDirectory) return null

    val filesDir = File(mPackage, feature1)
    if (!filesDir.exists() || !filesDir.isDirectory) return null

    val bdDownloadDir = File(filesDir, feature2)
    if (!bdDownloadDir.exists() || !bdDownloadDir.isDirectory) return null

    val packageName = GarbageCleanHelper.getAppName(context, mPackage.name) ?: return null

    // filesDir is passed along with the bddownload name, but only the bddownload path is listed
    // for deletion.
    val size = GarbageCleanHelper.getDirectorySize(filesDir, bdDownloadDir.name)
    return GarbageCleanHelper.GarbageCommonData(
        ("${packageName}广告缓存"),
        size,
        DateInfoUtils.getDataUsageFormatted(size),
        listOf(bdDownloadDir.path),
        null
    )
}
