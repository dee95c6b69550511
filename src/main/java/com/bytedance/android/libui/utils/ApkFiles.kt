/*
 * Queries the media store for files whose MIME type is one of the APK type's MIME types and turns
 * each row into a GarbageApk, sorted by display name ascending. The query runs on the IO
 * dispatcher, and a null cursor yields an empty list.
 */
package com.bytedance.android.libui.utils

import android.content.Context
import android.database.Cursor
import android.os.Build
import android.provider.MediaStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Throws(Exception::class)
suspend fun getAllApkFiles(context: Context): MutableList<GarbageCleanHelper.GarbageApk> = withContext(Dispatchers.IO) {
    val apks = mutableListOf<GarbageCleanHelper.GarbageApk>()
    val projection = arrayOf(
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED
    )

    val types = GarbageCleanHelper.FileTypes.APK
    // Null MIME entries are dropped so that the number of placeholders always equals the number of
    // selection arguments.
    val mimeTypes = types.mimeTypes.filterNotNull().toTypedArray()
    // Builds one placeholder per type joined with ", ", so two types give MIME_TYPE IN (?, ?).
    val selection = "${MediaStore.Files.FileColumns.MIME_TYPE} IN (${mimeTypes.joinToString { "?" }})"

    // From Android Q the VOLUME_EXTERNAL constant names the volume; earlier releases use the
    // literal "external".
    val cursor: Cursor? = context.contentResolver.query(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) MediaStore.Files.getContentUri(
                    MediaStore.VOLUME_EXTERNAL
            ) else {
                MediaStore.Files.getContentUri("external")
            },
            projection,
            selection,
            mimeTypes,
            "${MediaStore.Files.FileColumns.DISPLAY_NAME} ASC"
    )
    // use closes the cursor even when reading throws, and getColumnIndexOrThrow fails at once if a
    // projected column is absent.
    cursor?.use { c ->
        val nameIndex = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
        val sizeIndex = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)
        val dataIndex = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
        val dateModifiedIndex =
                c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)

        while (c.moveToNext()) {
            val name = c.getString(nameIndex)
            val size = c.getLong(sizeIndex)
            val formattedSize = DateInfoUtils.getDataUsageFormatted(size)
            val data = c.getString(dataIndex)
            val dateModified = c.getLong(dateModifiedIndex)
            apks.add(GarbageCleanHelper.GarbageApk(name, size, formattedSize, data, dateModified))
        }
    }
    apks
}
