package com.bytedance.android.libui.utils

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import java.io.File

/**
 * Deletes media files by path through MediaStore. From API 30 (R) the system asks the user to
 * confirm one delete request for all the files, and the callback runs once the user agrees;
 * below API 30 the rows and files are deleted at once and the callback follows. Paths that
 * MediaStore does not list are deleted as plain files.
 */
class DeleteUtilsR(private val activity: FragmentActivity) {
    private var pendingCallback: (() -> Unit)? = null

    // Registered without the lifecycle, so a helper may be created at any point of the activity's life.
    private val deleteRequestLauncher = activity.activityResultRegistry.register(
        "DeleteUtilsR@${hashCode()}", ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        val callback = pendingCallback
        pendingCallback = null
        if (result.resultCode == Activity.RESULT_OK) callback?.invoke()
    }

    fun deleteImagesList(paths: ArrayList<String>, callback: () -> Unit) =
        delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths, callback)

    fun deleteVideosList(paths: ArrayList<String>, callback: () -> Unit) =
        delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, paths, callback)

    fun deleteAudiosList(paths: ArrayList<String>, callback: () -> Unit) =
        delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, paths, callback)

    private fun delete(collection: Uri, paths: List<String>, callback: () -> Unit) {
        val found = paths.mapNotNull { path ->
            findUri(collection, path)?.let { it to path } ?: run { File(path).delete(); null }
        }
        if (found.isEmpty()) {
            callback()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pendingCallback = callback
            val request = MediaStore.createDeleteRequest(activity.contentResolver, found.map { it.first })
            deleteRequestLauncher.launch(IntentSenderRequest.Builder(request.intentSender).build())
        } else {
            found.forEach { (uri, path) ->
                activity.contentResolver.delete(uri, null, null)
                File(path).delete()
            }
            callback()
        }
    }

    private fun findUri(collection: Uri, path: String): Uri? = activity.contentResolver.query(
        collection, arrayOf(MediaStore.MediaColumns._ID),
        "${MediaStore.MediaColumns.DATA} = ?", arrayOf(path), null
    )?.use { cursor ->
        if (cursor.moveToFirst()) Uri.withAppendedPath(collection, cursor.getLong(0).toString()) else null
    }
}
