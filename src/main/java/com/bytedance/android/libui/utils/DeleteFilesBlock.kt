/*
 * Deletes each path that exists, passing folders to GarbageCleanHelper and removing files
 * directly, prints any exception without stopping, then calls onComplete once.
 */
package com.bytedance.android.libui.utils

import java.io.File

fun deleteFilesBlock(paths: List<String>, onComplete: () -> Unit) {
    paths.forEach { path ->
        val file = File(path)
        if (file.exists()) {
            try {
                if (file.isDirectory) {
                    GarbageCleanHelper.deleteDirectory(file)
                } else {
                    file.delete()
                    println("GARBAGE: ${file.name} deleted")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    // Runs even when paths is empty or some deletes threw.
    onComplete()
}
