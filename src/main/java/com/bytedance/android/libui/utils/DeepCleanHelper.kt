/*
 * Wraps one FragmentActivity to load device media, audio and installed-app lists, delete media,
 * and format dates and durations for display. A caller sets a fetch type and result callbacks,
 * then calls requestReadWritePermission; if storage permissions are already held it queries
 * MediaStore on the IO dispatcher and hands the list to the matching callback, otherwise it shows
 * an explanation dialog over the system prompt and fetches once the grant arrives. Denials are
 * counted in memory and, at two, persisted through SPUtils so that later instances stop prompting.
 * Deletions go through DeleteUtilsR, behind a confirmation dialog below API 30, and each ends by
 * re-running the permission check, which reloads the list for the current fetch type.
 */
package com.bytedance.android.libui.utils

import android.Manifest
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.util.Size
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.bytedance.android.libui.ui.dialog.AppOpsPermissionDialog
import com.bytedance.android.libui.ui.dialog.PermissionDescriptionDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Must be constructed before the activity reaches STARTED, because the init block registers an
 * activity-result launcher, which the AndroidX result API rejects after that point.
 */
@Suppress("UNUSED")
class DeepCleanHelper(private val activity: FragmentActivity) : LifecycleObserver {
    /**
     * Both delete paths below hand it a path list along with the block to run next.
     */
    private val deleteUtilsR = DeleteUtilsR(activity)
    /**
     * Assigned exactly once in init; its result lambda is the only place a fresh grant turns into
     * a fetch.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>>
    /**
     * Read both when permissions are already held and again when a grant result arrives, so
     * changing it between request and result changes which list and callback are used.
     */
    private var currentFetchType = FetchType.VIDEOS_PICS
    /**
     * Denials seen by this instance; at 2 it is persisted so the in-memory and saved counts
     * together gate further prompts.
     */
    private var permissionsFrequency = 0
    /**
     * Assigned in init after the launcher is registered; the launcher's result lambda dismisses
     * it, and results can only arrive after init has finished.
     */
    private lateinit var permissionDescriptionDialog: PermissionDescriptionDialog
    /**
     * Null until the first confirmation below API 30; kept so a second confirmation is not stacked
     * on one that is already showing.
     */
    private var appOpsPermissionDialog: AppOpsPermissionDialog? = null
    /**
     * Called on every denial from the system prompt and when prompting is given up; a null
     * listener skips only the notification.
     */
    private var onRequestRejectedListener: (() -> Unit)? = null

    /**
     * A null callback means a fetch still runs but its result is dropped.
     */
    private var mediaFileItemsCallback: ((List<MediaFile>) -> Unit)? = null
    private var audioFileItemsCallback: ((List<AudioFile>) -> Unit)? = null

    /**
     * Chooses between the image/video query with its MediaFile callback and the audio query with
     * its AudioFile callback.
     */
    enum class FetchType {
        VIDEOS_PICS, AUDIO
    }

    /**
     * Registers the launcher first, then the lifecycle observer, then builds the dialog that
     * applyReadPermission shows while the system prompt is up.
     */
    init {
        permissionLauncher = activity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissionsResultMap ->
            permissionDescriptionDialog.dismiss()
            // A result with no entries (an interrupted request) is no grant, though all() on an
            // empty map is true.
            val allPermissionsGranted = permissionsResultMap.isNotEmpty() && permissionsResultMap.values.all { it }
            // The explanation dialog is dismissed on both outcomes, before the grant or denial
            // branch runs.
            if (allPermissionsGranted) {
                // User has granted the requested permissions.
                Log.d("TAG", "onRequestPermissionsResult: 用户已授予权限")
                // 根据fetchType区分调用时机
                if (currentFetchType == FetchType.VIDEOS_PICS) {
                    // lifecycleScope cancels the fetch if the activity is destroyed; the query
                    // itself switches to the IO dispatcher, and the callback runs back in this
                    // main-thread scope.
                    activity.lifecycleScope.launch {
                        mediaFileItemsCallback?.invoke(getMediaFiles())
                    }
                } else {
                    activity.lifecycleScope.launch {
                        audioFileItemsCallback?.invoke(getAudioFiles())
                    }
                }
            } else {
                // The user has denied one or more permissions.
                onRequestRejectedListener?.invoke()
                // Example: the first denial makes the count 1 and nothing is saved; the second
                // makes it 2 and writes "read_permissions_frequency", so any instance that reads a
                // saved value of 2 shows the toast instead of asking again.
                permissionsFrequency++
                if (permissionsFrequency == 2) {
                    SPUtils.put(
                        activity.applicationContext,
                        "read_permissions_frequency",
                        permissionsFrequency
                    )
                }
                Log.d("TAG", "onRequestPermissionsResult: 用户未给权限")
            }
        }

        // Needed so onDestroy below is delivered and the observer is removed.
        activity.lifecycle.addObserver(this)

        permissionDescriptionDialog = PermissionDescriptionDialog(
            activity = activity,
            title = "相册权限使用说明",
            description = "为了提供删除手机相册功能，我们的应用需要获取您的相册权限。"
        )
    }

    /**
     * Removes this helper from the activity's lifecycle when the activity is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        activity.lifecycle.removeObserver(this)
    }


    /**
     * 申请读写权限
     */
    fun requestReadWritePermission() {
        // Both READ and WRITE must be granted to skip the prompt; holding only one still goes to
        // the request branch.
        if (	    //判断权限是否充足
            ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Same dispatch as the grant branch of the launcher result, so an already-granted
            // caller gets its list without any dialog.
            if (currentFetchType == FetchType.VIDEOS_PICS) {
                activity.lifecycleScope.launch {
                    mediaFileItemsCallback?.invoke(getMediaFiles())
                }
            } else {
                activity.lifecycleScope.launch {
                    audioFileItemsCallback?.invoke(getAudioFiles())
                }
            }
        } else {
            // Denial count saved by an earlier instance, combined with this instance's own count
            // below.
            val savedFrequency =
                SPUtils.getInt(activity.applicationContext, "read_permissions_frequency")
            // Prompts only while both counts are under 2; example: in-memory 1 and saved 0 prompt
            // again, while saved 2 falls through to the toast even on a fresh instance.
            if (permissionsFrequency < 2 && savedFrequency < 2) {
                applyReadPermission()
            } else {
                SPUtils.put(
                    activity.applicationContext, "read_permissions_frequency", savedFrequency
                )
                // Tells the user to enable storage access by hand, then reports the rejection so
                // the caller can react.
                Toast.makeText(activity, "无法读取文件信息，\n请手动开启外部存储权限", Toast.LENGTH_LONG)
                    .show()
                onRequestRejectedListener?.invoke()
            }
        }
    }

    /**
     * Nothing at all happens, with no prompt, toast or listener call, when
     * PermissionRequestRecordUtil reports the permissions are not needed.
     */
    private fun applyReadPermission() {
        // 1. 判断是否需要申请
        if (PermissionRequestRecordUtil.isNeedPermissions(
                activity.applicationContext,
                READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE
            )
        ) {
            //判断是否超过申请权限间隔
            if (PermissionRequestRecordUtil.isPermissionIntervalValid(
                    activity.applicationContext,
                    READ_EXTERNAL_STORAGE
                )
                && PermissionRequestRecordUtil.isPermissionIntervalValid(
                    activity.applicationContext,
                    WRITE_EXTERNAL_STORAGE
                )
            ) {
                // 2. 申请权限
                permissionLauncher.launch(
                    arrayOf(
                        READ_EXTERNAL_STORAGE,
                        WRITE_EXTERNAL_STORAGE
                    )
                )
                // 显示说明弹窗
                permissionDescriptionDialog.show()
            } else {
                // Unlike the give-up branch in requestReadWritePermission, this branch shows only
                // the toast and does not invoke the rejection listener.
                Toast.makeText(activity, "无法读取文件信息，\n请手动开启外部存储权限", Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    /**
     * Invoked on each denial and when prompting is given up.
     */
    fun setOnRequestRejectedListener(callback: () -> Unit) {
        onRequestRejectedListener = callback
    }

    /**
     * Set before requestReadWritePermission, and leave unchanged until its result arrives, to get
     * the intended list.
     */
    fun setFetchType(fetchType: FetchType) {
        currentFetchType = fetchType
    }

    /**
     * Receives audio lists when the fetch type is AUDIO, including the reload after
     * deleteAudiosList.
     */
    fun setOnFetchAudioFilesListener(callback: (List<AudioFile>) -> Unit) {
        audioFileItemsCallback = callback
    }

    /**
     * Receives image and video lists when the fetch type is VIDEOS_PICS, including reloads after
     * deletions.
     */
    fun setOnFetchMediaFilesListener(callback: (List<MediaFile>) -> Unit) {
        mediaFileItemsCallback = callback
    }

    /**
     * 用于删除一些其他工具类里的媒体类文件
     */
    private fun performDeleteApi30Below(filesNum: Int, callback: () -> Unit) {
        // Returns without doing anything while a confirmation is already open, so a repeated tap
        // does not queue a second delete.
        if (appOpsPermissionDialog?.isShowing == true) return
        // A new dialog is built each time, and the delete action runs only from its positive
        // button.
        appOpsPermissionDialog = AppOpsPermissionDialog(
            context = activity,
            title = "清理",
            message = "确认删除${filesNum}此文件？",
            onPositiveButtonClicked = callback
        )
        appOpsPermissionDialog?.show()
    }

    /**
     * From API 30 up, deletion starts directly; below it, the user must confirm in the AppOps
     * dialog first, and the count shown is the number of paths.
     */
    fun deleteAudiosList(paths: ArrayList<String>) {
        val action = {
            deleteUtilsR.deleteAudiosList(paths) {
                // The reload calls requestReadWritePermission, which fetches by currentFetchType,
                // so audio is reloaded only if the type is AUDIO.
                Toast.makeText(activity, "删除成功", Toast.LENGTH_LONG).show()
                requestReadWritePermission()
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            action()
        } else {
            performDeleteApi30Below(paths.size, action)
        }
    }

    /**
     * One row of the audio query; mediaType is the MEDIA_TYPE column read as text, and fileSize is
     * the raw SIZE column.
     */
    data class AudioFile(
        val id: Long,
        val name: String,
        val path: String,
        val dateModified: Long,
        val mediaType: String,
        val fileSize: Long,
    )

    /**
     * One row of the image/video query; fileSize is display text from DateInfoUtils, size is the
     * raw SIZE value, and duration is set only for rows whose type is "3".
     */
    data class MediaFile(
        val id: Long,
        var path: String,
        val name: String,
        val dateModified: Long,
        val mediaType: String,
        val fileSize: String,
        val size: Long,
        val duration: Long? = null,
        var contentUri: Uri? = null
    )

    /**
     * size is the APK length plus the data directory size, and installedDate is formatDate output
     * in yyyy-MM-dd.
     */
    data class AppInfo(
        val name: String,
        val icon: Drawable,
        val size: Long,
        val installedDate: String,
        val packageName: String
    )

    /**
     * Rows with type "1" go to the image list and every other row to the video list; example: 3
     * images and 2 videos give lists of 3 and 2, and below API 30 one confirmation reading 5.
     */
    fun deleteMediaFiles(
        mediaFiles: ArrayList<MediaFile>,
        callback: () -> Unit = {}
    ) {
        val images = mediaFiles.filter { it.mediaType == "1" }
        val videos = mediaFiles.filter { it.mediaType != "1" }
        val images2RemovePicPaths = ArrayList(images.map { it.path })
        val videos2RemoveVideoPaths = ArrayList(videos.map { it.path })
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Each list is one system confirmation; the videos' follows the images', and the
            // toast, the reload and callback follow both, as below API 30.
            deleteUtilsR.deleteImagesList(images2RemovePicPaths, {
                Log.d("TAG", "deleteMediaFiles: deleted")
                deleteUtilsR.deleteVideosList(videos2RemoveVideoPaths, {
                    Log.d("TAG", "deleteMediaFiles: deleted")
                    Toast.makeText(activity, "删除成功", Toast.LENGTH_LONG).show()
                    requestReadWritePermission()
                    callback()
                })
            })
        } else {
            // Below API 30 the single confirmation gates both lists, and the videos are deleted
            // only from inside the images' completion block.
            performDeleteApi30Below(images2RemovePicPaths.size + videos2RemoveVideoPaths.size, {
                deleteUtilsR.deleteImagesList(images2RemovePicPaths, {
                    deleteUtilsR.deleteVideosList(videos2RemoveVideoPaths, {
                        Toast.makeText(activity, "删除成功", Toast.LENGTH_LONG).show()
                        requestReadWritePermission()
                        callback()
                    })
                })
            })
        }
    }

    /**
     * Returns an empty list below API 23; otherwise it builds one AppInfo per non-system app, with
     * each app's size, label and icon loaded in its own coroutine on the IO dispatcher.
     */
    suspend fun getAppDetails(): List<AppInfo> = withContext(Dispatchers.IO) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return@withContext mutableListOf()
        }
        val pm = activity.packageManager
        // 获取所有已安装的应用
        val packages = pm.getInstalledApplications(PackageManager.GET_META_DATA)
        // 过滤掉系统应用
        val filteredPackages = packages.filter {
            // Keeps apps whose FLAG_SYSTEM bit is clear; updated system apps still carry that bit
            // and are excluded too.
            return@filter (it.flags and ApplicationInfo.FLAG_SYSTEM) == 0
        }
        val deferredAppInfos = filteredPackages.map { packageInfo ->
            async {
                // APK文件大小加上数据目录大小
                val size = File(packageInfo.sourceDir).length() + AntiVirusUtils.calculateDirectorySize(File(packageInfo.dataDir))
                // A package missing from getPackageInfo yields 0 here, which formatDate renders as
                // the epoch day.
                val packageName = packageInfo.packageName
                val installationDate = getAppInstallationDate(pm, packageName)
                    // Retrieving the application label and icon.
                val name = packageInfo.loadLabel(pm).toString()
                val icon = packageInfo.loadIcon(pm)
                val formattedDate =
                    formatDate(installationDate)    // Creating the AppInfo object.
                AppInfo(
                    name = name,
                    icon = icon,
                    size = size,
                    installedDate = formattedDate,
                    packageName = packageName
                )
            }
        }    // Await all async coroutines to complete and collect the results.
        // awaitAll returns results in the order of filteredPackages, and a failure in any one
        // coroutine makes the whole call throw.
        val appList = deferredAppInfos.awaitAll()    // Returning the result list.
        appList
    }

    /**
     * Returns firstInstallTime in epoch milliseconds, or 0 when the package is not found.
     */
    private fun getAppInstallationDate(pm: PackageManager, packageName: String): Long {
        return try {
            val packageInfo = pm.getPackageInfo(packageName, 0)
            packageInfo.firstInstallTime
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            0
        }
    }

    /*
    * 需要额外申请权限
    * */
    private suspend fun getAudioFiles(): List<AudioFile> =
        withContext(Dispatchers.IO) {
            // Runs on the IO dispatcher and is reached only from the grant and already-granted
            // paths, which hand its list to the audio callback.
            val audioFiles = mutableListOf<AudioFile>()

            // 定义需要查询的列
            val projection = arrayOf(
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.SIZE
            )     // 定义查询条件，例如筛选特定类型的文件
            // The single placeholder is bound to the audio type constant, given as a string
            // because selection arguments are text.
            val selection = "${MediaStore.Files.FileColumns.MEDIA_TYPE}=?"     // 指定查询的具体值，例如使用 MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO 获取音频文件
            val selectionArgs = arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO.toString())     // 定义排序方式，按日期降序排列
            val sortOrder = "${MediaStore.Files.FileColumns.DATE_MODIFIED} DESC"     // 查询文件URI
            // Both branches address the external volume; the constant form is used only where the
            // API level allows it.
            val uri =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
                } else {
                    MediaStore.Files.getContentUri("external")
                }     // 执行查询操作
            val query = activity.contentResolver.query(
                uri,
                projection,
                selection,
                selectionArgs,
                sortOrder
            )     // 如果查询结果不为空，遍历查询结果
            // use closes the cursor even if a column lookup throws.
            query?.use { cursor ->
                val idColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                val nameColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
                val dataColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
                val modifiedColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)
                val mediaTypeColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE)
                val sizeColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)
                // Rows arrive newest first because of the DATE_MODIFIED DESC sort order, and list
                // order follows them.
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(idColumn)
                    val name = cursor.getString(nameColumn)
                    val data = cursor.getString(dataColumn)
                    val dateModified = cursor.getLong(modifiedColumn)
                    val mediaType =
                        cursor.getString(mediaTypeColumn)
                    val size = cursor.getLong(sizeColumn)
                    val audioFile = 	    //将查询结果封装进AudioFile
                        AudioFile(id, name, data, dateModified, mediaType, size)
                    audioFiles.add(audioFile)
                }
            } ?: run {     //查询失败
                // A null cursor leaves the list empty, so the caller receives an empty list rather
                // than an error.
                Log.d("TAG", "getMediaFiles: cursor error")
            }
            return@withContext audioFiles
        }

    /**
     * Queries image and video rows together on the IO dispatcher and returns them newest first,
     * each row carrying a content URI and, for videos, a duration.
     */
    suspend fun getMediaFiles(): List<MediaFile> = withContext(Dispatchers.IO) {
        val mediaFiles = mutableListOf<MediaFile>()
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.SIZE,
        )
        // Two placeholders joined by OR, bound in order to the image and video type constants.
        val selection = "${MediaStore.Files.FileColumns.MEDIA_TYPE}=? OR " +
                "${MediaStore.Files.FileColumns.MEDIA_TYPE}=?"
        val selectionArgs = arrayOf(
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()
        )
        val sortOrder = "${MediaStore.Files.FileColumns.DATE_MODIFIED} DESC"
        val uri =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
            } else {
                MediaStore.Files.getContentUri("external")
            }
        val query = activity.contentResolver.query(
            uri,
            projection,
            selection,
            selectionArgs,
            sortOrder
        )
        query?.use { cursor ->
            val idColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
            val nameColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
            val dataColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
            val modifiedColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)
            val mediaTypeColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE)
            val sizeColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)
            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                val data = cursor.getString(dataColumn)
                val name = cursor.getString(nameColumn)
                val dateModified = cursor.getLong(modifiedColumn)
                val mediaType =
                    cursor.getString(mediaTypeColumn)
                val size = cursor.getLong(sizeColumn)
                // The formatted text goes into fileSize, and the raw byte count is kept in size
                // for sorting or sums.
                val fileSize = DateInfoUtils.getDataUsageFormatted(size)
                // Opens a MediaMetadataRetriever for every video row, so load time grows with the
                // number of videos.
                val duration = if (mediaType == "3") {
                    getVideoDuration(id)
                } else {
                    null
                }
                // Type "3" rows get a Video collection URI and all other rows an Images one, each
                // with the row id appended.
                val contentUri = ContentUris.withAppendedId(
                    if (mediaType == "3") {
                        //处理视频
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    } else {
                        //处理图片
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    },
                    id
                )
                mediaFiles.add(
                    MediaFile(
                        id = id,
                        path = data,
                        name = name,
                        dateModified = dateModified,
                        mediaType = mediaType,
                        fileSize = fileSize,
                        size = size,
                        duration = duration,
                        contentUri = contentUri
                    )
                )
            }
        } ?: run {
            Log.d("TAG", "getMediaFiles: cursor error")
        }
        // 按修改时间降序排列，并去掉没有contentUri的文件
        mediaFiles.sortedByDescending { it.dateModified }
            .filter { it.contentUri != null }
    }

    /**
     * Returns ids from the Images or Video collection, newest first; the Images _ID constant works
     * for both because the column is named "_id" in each.
     */
    private fun getAllShownMediaIds(isImage: Boolean = true): List<Long> {
        val contentUri = if (isImage) {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }
        val mediaIds = mutableListOf<Long>()
        val projection = arrayOf(MediaStore.Images.Media._ID)
        val sortOrder =
            "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
        val cursor = activity.contentResolver.query(
            contentUri, projection, null, null, sortOrder
        )
        // A null cursor yields an empty list.
        cursor?.use {
            val idColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                mediaIds.add(id)
            }
        }
        return mediaIds
    }

    /**
     * On API 29 and up it loads a 100x100 thumbnail and turns any failure into null; below that it
     * uses the deprecated MINI_KIND thumbnail.
     */
    private fun getImageThumbnail(fileId: Long): Bitmap? {
        val thumbnailUri = ContentUris.withAppendedId(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileId
        )

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                activity.contentResolver.loadThumbnail(
                    thumbnailUri, Size(100, 100), null
                )
            } catch (e: Exception) {
                null
            }
        } else {
            @Suppress("DEPRECATION") MediaStore.Images.Thumbnails.getThumbnail(
                activity.contentResolver, fileId, MediaStore.Images.Thumbnails.MINI_KIND, null
            )
        }
    }

    /**
     * Same approach as getImageThumbnail, but against the Video collection and the video thumbnail
     * API.
     */
    private fun getVideoThumbnail(fileId: Long): Bitmap? {
        val thumbnailUri = ContentUris.withAppendedId(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, fileId
        )

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                activity.contentResolver.loadThumbnail(
                    thumbnailUri, Size(100, 100), null
                )
            } catch (e: Exception) {
                null
            }
        } else {
            @Suppress("DEPRECATION") MediaStore.Video.Thumbnails.getThumbnail(
                activity.contentResolver, fileId, MediaStore.Video.Thumbnails.MINI_KIND, null
            )
        }
    }

    /**
     * Returns the duration in milliseconds, or null if the data source, the metadata key or its
     * number parsing fails.
     */
    private fun getVideoDuration(fileId: Long): Long? {
        val uri = Uri.withAppendedPath(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            fileId.toString()
        )
        val retriever = MediaMetadataRetriever()
        var duration: Long? = null
        try {
            retriever.setDataSource(activity, uri)
            val durationStr =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // A non-numeric value throws NumberFormatException here, which the catch turns into a
            // null result.
            duration = durationStr?.toLong()
        } catch (e: Exception) {
            Log.e(
                "TAG",
                "Failed to retrieve video duration for file ID: $fileId",
                e
            )
        } finally {
            // Runs on success and failure alike, so the native retriever is freed for every call.
            retriever.release()
        }
        return duration
    }

    /**
     * Stateless formatting and uninstall helpers that need no instance.
     */
    companion object {
        /**
         * Compares year, month and day in the default time zone, so two instants only minutes
         * apart across midnight count as different days.
         */
        private fun isSameDay(date1: Date, date2: Date): Boolean {
            val calendar1 = Calendar.getInstance()
            calendar1.time = date1
            val calendar2 = Calendar.getInstance()
            calendar2.time = date2
            return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                    calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                    calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)
        }

        /**
         * Calendar.add rolls across year ends; example: January 1 gives December 31 of the
         * previous year.
         */
        private fun getYesterday(date: Date): Date {
            val calendar = Calendar.getInstance()
            calendar.time = date
            calendar.add(Calendar.DAY_OF_YEAR, -1)
            return calendar.time
        }

        /**
         * Opens the system uninstall prompt for the package; whether the app is removed is up to
         * the user.
         */
        fun deleteAppFiles(appInfo: AppInfo, context: Context) {
            val packageUri = Uri.parse("package:${appInfo.packageName}")
            val uninstallIntent = Intent(Intent.ACTION_DELETE, packageUri)
            context.startActivity(uninstallIntent)
        }

        /**
         * Takes milliseconds unless asSecond is true; example: 86400 with asSecond becomes
         * 86400000 ms, which prints "1970-01-02" in a UTC zone.
         */
        fun formatDate(timestamp: Long, asSecond: Boolean = false): String {
            val date = if (asSecond) {
                Date(TimeUnit.SECONDS.toMillis(timestamp))
            } else {
                Date(timestamp)
            }
            // Create a SimpleDateFormat object to format the date
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)    // Format the date and return it as a string
            return sdf.format(date)
        }

        /**
         * Always treats the timestamp as seconds, as MediaStore DATE_MODIFIED values are; example:
         * 0 prints "1970.01.01" in a UTC zone.
         */
        fun formatNormalDate(timestamp: Long): String {
            val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.CHINESE)
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = TimeUnit.SECONDS.toMillis(timestamp)
            return dateFormat.format(calendar.time)
        }

        /**
         * durationMillis用毫秒解析
         * */
        fun formatVideoDuration(durationMillis: Long): String {
            // Example: 3725000 ms gives 1 h, 62 % 60 = 2 min and 3725 % 60 = 5 s, so "01:02:05";
            // 65000 ms has zero hours and gives "01:05".
            val hours = TimeUnit.MILLISECONDS.toHours(durationMillis)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis) % 60
            val seconds =
                TimeUnit.MILLISECONDS.toSeconds(durationMillis) % 60
            return if (hours == 0L) {
                String.format("%02d:%02d", minutes, seconds)
            } else {
                String.format("%02d:%02d:%02d", hours, minutes, seconds)
            }
        }

        /**
         * Takes seconds and returns the today label or the yesterday label when the date matches,
         * otherwise the date with or without the year.
         */
        fun formatChineseDate(timestamp: Long, withYear: Boolean = false): String {
            // Today and yesterday are worked out from the device clock at each call.
            val currentDate = Calendar.getInstance().time
            val yesterday = getYesterday(currentDate)
            val dateFormat = if (withYear) {
                SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE)
            } else {
                SimpleDateFormat("MM月dd日", Locale.CHINESE)
            }
            // Example: a timestamp 30 hours ago usually matches yesterday and gets that label,
            // while one 50 hours ago falls through to the formatted month and day.
            val calendar = Calendar.getInstance().apply {
                timeInMillis = TimeUnit.SECONDS.toMillis(timestamp)
            }
            val time = calendar.time
            return when {
                isSameDay(currentDate, time) -> "今天"
                isSameDay(yesterday, time) -> "昨天"
                else -> dateFormat.format(time)
            }
        }
    }
}
