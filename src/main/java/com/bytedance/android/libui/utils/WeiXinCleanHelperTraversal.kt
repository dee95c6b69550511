/*
 * Collects `.apk` files under a directory into the caller's list. Plain files are checked in the
 * loop, and each subdirectory is handed to `traverseDirectoryAsync` in its own child coroutine;
 * `coroutineScope` returns only after all of them finish.
 */
package com.bytedance.android.libui.utils

import java.io.File
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

private suspend fun WeiXinCleanHelper.traverseDirectoryFiles(directory: File, apkFiles: MutableList<GarbageCleanHelper.GarbageApk>) {
    // `listFiles` returns null when the path is not a readable directory, so nothing is added in
    // that case.
    val files = directory.listFiles() ?: return

    // 遍历文件夹中的所有文件和子文件夹
    coroutineScope {
        for (file in files) {
            if (file.isFile && file.name.endsWith(".apk")) {
                // 当文件是文件且是 APK 文件时，将其添加到集合中
                apkFiles.add(GarbageCleanHelper.GarbageApk(file.name, file.length(), DateInfoUtils.getDataUsageFormatted(file.length()),file.absolutePath,file.lastModified()))
            } else if (file.isDirectory) {
                // 当文件是文件夹时，递归遍历子文件夹中的内容
                launch {
                    traverseDirectoryAsync(file, apkFiles)
                }
            }
        }
    }

}
