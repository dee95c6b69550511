/*
 * Removes each path, deleting folders directly and files through the MediaStore files table
 * matched on their _data column, then signals completion; each outcome is recorded in results.
 */
package com.bytedance.android.libui.utils

import android.os.Build
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import java.io.File

fun deleteFilesWithMediaStore(paths: List<String>, onComplete: () -> Unit, activity: FragmentActivity) {
    // An empty list finishes at once without touching the resolver.
    if (paths.isEmpty()) {
        onComplete()
        return
    }

    val contentResolver = activity.contentResolver
    val results = mutableListOf<Boolean>()

    // Both branches pick the external files collection.
    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
    } else {
        MediaStore.Files.getContentUri("external")
    }

    paths.forEach { path ->
        val fileForPath = File(path)
        if (fileForPath.isDirectory) {
            GarbageCleanHelper.deleteDirectory(fileForPath)
            // Folders count as deleted without checking whether deleteDirectory succeeded.
            results.add(true)
        } else {
            val selection = "_data = ?"
            val selectionArgs = arrayOf(path)
            // A row another app owns may be refused with a SecurityException; it counts as not
            // deleted and the other paths go on.
            val rowsDeleted = try {
                contentResolver.delete(uri, selection, selectionArgs)
            } catch (e: SecurityException) {
                0
            }
            results.add(rowsDeleted > 0)
        }
    }
    // Called once every path has been tried, whatever the outcomes.
    onComplete()
}
