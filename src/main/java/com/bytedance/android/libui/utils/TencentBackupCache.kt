/*
 * Turns one child of the backup directory into an entry named after the app that matches the
 * child's name. It returns null when the child is not a directory or when no app name or icon is
 * found.
 */
package com.bytedance.android.libui.utils

import android.content.Context
import java.io.File

@Throws(Exception::class)
internal suspend fun tencentBackupCache(
        file: File,
        context: Context,
        tbsDirectory: File
): GarbageCleanHelper.GarbageCommonData? {

    if (!file.isDirectory) {
        return null
    }
    val fileName = file.name
    val appName = GarbageCleanHelper.getAppName(context, fileName) ?: return null
    val icon = GarbageCleanHelper.getPackageIcon(context, fileName) ?: return null
    // A size of zero still yields an entry; getTencentBackups drops it.
    val size = getDirectorySize(tbsDirectory, fileName)
    return GarbageCleanHelper.GarbageCommonData(
            "${appName}的缓存", size,
            DateInfoUtils.getDataUsageFormatted(size), listOf(
            File(tbsDirectory, fileName).path
    ), icon
    )
}
