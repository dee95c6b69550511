package com.bytedance.android

import android.app.PendingIntent
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File

/**
 * The tests' media provider, in place of the system's MediaStore (the host's part): one table of
 * files whose media_type tells images, videos and audio apart, queried through the MediaStore
 * collection URIs; a row's file opens from its _data path. It keeps no thumbnails, so a thumbnail
 * query finds none. A row that another app owns (owner_package_name) is refused to a plain delete with
 * a SecurityException, as on Android 10+. A delete request (API 30+) answers with the confirmation that the system would
 * show, as a PendingIntent of its own whose intent lists the URIs.
 */
class TestMediaProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase
    private var deleteRequests = 0

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE files (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, " +
                "datetaken INTEGER, date_added INTEGER, date_modified INTEGER, _size INTEGER, " +
                "width INTEGER, height INTEGER, duration INTEGER, mime_type TEXT, media_type INTEGER, owner_package_name TEXT)"
        )
        return true
    }

    private fun mediaType(uri: Uri): Int? = when (uri.pathSegments.getOrNull(1)) {
        "images" -> MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
        "video" -> MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
        "audio" -> MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
        else -> null
    }

    private fun where(uri: Uri, selection: String?, args: Array<out String>?): Pair<String?, Array<String>?> {
        val clauses = mutableListOf<String>()
        val values = mutableListOf<String>()
        mediaType(uri)?.let { clauses += "media_type = ?"; values += it.toString() }
        uri.lastPathSegment?.toLongOrNull()?.let { clauses += "_id = ?"; values += it.toString() }
        selection?.let { clauses += "($it)"; values += args.orEmpty() }
        return clauses.joinToString(" AND ").ifEmpty { null } to values.toTypedArray().ifEmpty { null }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor {
        if (uri.lastPathSegment == "thumbnails") return MatrixCursor(projection)
        val (clause, values) = where(uri, selection, args)
        return db.query("files", projection, clause, values, null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values)
        mediaType(uri)?.let { row.put("media_type", it) }
        return Uri.withAppendedPath(uri, db.insert("files", null, row).toString())
    }

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int {
        val (clause, values) = where(uri, selection, args)
        db.query("files", arrayOf("owner_package_name"), clause, values, null, null, null).use {
            while (it.moveToNext()) if ((it.getString(0) ?: context!!.packageName) != context!!.packageName) throw SecurityException("owned by ${it.getString(0)}")
        }
        return db.delete("files", clause, values)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    override fun getType(uri: Uri): String? = null

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (method != "create_delete_request") return null
        val confirm = Intent(CONFIRM_DELETE).putExtras(extras!!)
        return Bundle().apply {
            putParcelable("result", PendingIntent.getActivity(context, deleteRequests++, confirm, PendingIntent.FLAG_IMMUTABLE))
        }
    }

    companion object {
        const val CONFIRM_DELETE = "test.media.CONFIRM_DELETE"
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val path = query(uri, arrayOf("_data"), null, null, null).use { it.moveToFirst(); it.getString(0) }
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
    }
}
