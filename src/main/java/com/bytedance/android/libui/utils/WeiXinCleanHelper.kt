/*
 * Lists the device's images, videos, documents, audio files and APKs from MediaStore, walks
 * external storage for APK files, lists installed non-system apps, and deletes chosen files. Each
 * query is a suspend function that switches to Dispatchers.IO and turns the cursor rows into data
 * objects. fetchWithAudio and fetchWeiXinData start several queries at once in the activity's
 * lifecycleScope and hand each result list to a listener stored by the matching setter, so the
 * setters must be called before a fetch. Images, videos and audio are deleted through
 * DeleteUtilsR; below Android R a confirmation dialog comes first. Plain files and APKs are
 * deleted with File.delete.
 */
package com.bytedance.android.libui.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import androidx.annotation.ChecksSdkIntAtLeast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.bytedance.android.libui.ui.dialog.AppOpsPermissionDialog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the activity for content queries, dialogs and toasts, and registers itself as the
 * activity's lifecycle observer as soon as it is built.
 */
class WeiXinCleanHelper(internal val activity: FragmentActivity) : LifecycleObserver{

    companion object {
        /**
         * On R and above only all-files access counts, and the early return skips the legacy
         * check. Below R both READ and WRITE external storage must be granted. In either case a
         * missing permission shows a toast and finishes the calling activity.
         */
        fun checkPass(activity: FragmentActivity) {
            if (isApi30Above()) {
                if (!Environment.isExternalStorageManager()) {
                    Toast.makeText(activity, "没有权限", Toast.LENGTH_LONG).show()
                    activity.finish()
                }
                return
            }
            val granted = ContextCompat.checkSelfPermission(
                activity, "android.permission.READ_EXTERNAL_STORAGE"
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                activity, "android.permission.WRITE_EXTERNAL_STORAGE"
            ) == PackageManager.PERMISSION_GRANTED
            if (!granted) {
                Toast.makeText(activity, "没有权限", Toast.LENGTH_LONG).show()
                activity.finish()
            }
        }

        /**
         * The annotation lets lint treat code inside an `if (isApi30Above())` branch as already
         * checked for API 30.
         */
        @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.R)
        fun isApi30Above(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        }

        /**
         * True only if the package com.tencent.mm exists and its ApplicationInfo is enabled, so an
         * installed but disabled package also gives false.
         */
        fun isWeChatInstalled(context: Context): Boolean {
            val packageManager = context.packageManager
            return try {
                val applicationInfo = packageManager.getApplicationInfo("com.tencent.mm", 0)
                applicationInfo.enabled
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }

    /**
     * Kept so showAppOpsPermissionDialog can tell that a dialog is already on screen and not stack
     * a second one.
     */
    private var appOpsPermissionDialog: AppOpsPermissionDialog? = null
    /**
     * Each listener stays null until its setter runs. The fetch methods call them with ?., so a
     * listener that was never set is skipped without error.
     */
    private var imageFilesCallback: ((List<DeepCleanHelper.MediaFile>) -> Unit)? = null
    private var videoFilesCallback: ((List<DeepCleanHelper.MediaFile>) -> Unit)? = null
    private var documentFilesCallback: ((List<DocumentFile>) -> Unit)? = null
    private var otherFilesCallback: ((List<DocumentFile>) -> Unit)? = null
    private var audioFilesCallback: ((List<DeepCleanHelper.AudioFile>) -> Unit)? = null
    /**
     * Built from the same activity and used for every image, video and audio deletion below.
     */
    private var deleteUtilsR = DeleteUtilsR(activity)

    init {
        activity.lifecycle.addObserver(this)
    }

    /**
     * Queries the whole external image or video collection with no selection, so every indexed row
     * comes back, newest first. A null cursor gives an empty list. Rows are read on
     * Dispatchers.IO.
     */
    suspend fun getWeiXinMedia(
        isVideo: Boolean = false, isShareMode: Boolean = true
    ): List<DeepCleanHelper.MediaFile> = withContext(Dispatchers.IO) {
        val result = ArrayList<DeepCleanHelper.MediaFile>()
        val contentUri = if (isVideo) {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.SIZE
        )
        val sortOrder = "${MediaStore.MediaColumns.DATE_ADDED} DESC"
        activity.contentResolver.query(
            contentUri,
            projection,
            null,
            null,
            sortOrder
        )?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
            val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
            val pathColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
            val dateAddedColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)
            val widthColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH)
            val heightColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT)
            val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                val name = cursor.getString(nameColumn)
                val size = cursor.getLong(sizeColumn)
                val sizeString = DateInfoUtils.getDataUsageFormatted(size)
                val path = cursor.getString(pathColumn)
                val dateAdded = cursor.getLong(dateAddedColumn)
                val width = cursor.getInt(widthColumn)
                val height = cursor.getInt(heightColumn)
                // Example: width 1080 and height 1920 give "1080 * 1920".
                val resolution = "$width * $height"
                // Images do not have duration
                val duration = if (isVideo) {
                    // One MediaMetadataRetriever open per video row, so video listing is much
                    // slower than image listing. A failed lookup counts as duration 0.
                    getVideoDuration(id) ?: 0L
                } else {
                    null
                }
                result.add(
                    DeepCleanHelper.MediaFile(
                        name = name,
                        path = path,
                        dateModified = dateAdded,
                        duration = duration,
                        fileSize = sizeString,
                        size = size,
                        id = id,
                        mediaType = if (isVideo) "3" else "1"
                    )
                )
            }
        }
        result
    }

    /**
     * Filters the external Files collection by MIME type. No sort order is passed, so rows arrive
     * in the provider's order. "text/plain" is in both type lists, so a .txt file shows up in both
     * the plain and the deep result.
     */
    suspend fun getWeiXinFiles(
        isDeep: Boolean = false, isShareMode: Boolean = true
    ): List<DocumentFile> = withContext(Dispatchers.IO) {
        val results = ArrayList<DocumentFile>()
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.SIZE
        )
        // The deep query lists the other files' types, the plain one the documents'. One
        // placeholder per MIME type, joined with ", ": with 16 types this gives "mime_type IN
        // (?, ?, …, ?)" with 16 marks. Because the same array supplies the args, the count always
        // matches.
        val mimeTypes = if (isDeep) FILE_MIME_TYPES else DOCUMENT_MIME_TYPES
        val selection =
            "${MediaStore.Files.FileColumns.MIME_TYPE} IN (${mimeTypes.joinToString { "?" }})"

        activity.contentResolver.query(
            MediaStore.Files.getContentUri("external"),
            projection,
            selection,
            mimeTypes,
            null
        )?.use { cursor ->
            val nameColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
            val pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
            val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)
            val dateModifiedColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)

            while (cursor.moveToNext()) {
                val name = cursor.getString(nameColumn)
                val dateModified = cursor.getLong(dateModifiedColumn)
                val size = cursor.getLong(sizeColumn)
                val path = cursor.getString(pathColumn)
                results.add(
                    DocumentFile(
                        name = name,
                        dateModified = dateModified,
                        sizeString = DateInfoUtils.getDataUsageFormatted(size),
                        size = size,
                        path = path
                    )
                )
            }
        }
        results
    }

    // get all audio mediaFiles
    suspend fun getAudioFiles(): List<DeepCleanHelper.AudioFile> = withContext(Dispatchers.IO) {
        val fileList = mutableListOf<DeepCleanHelper.AudioFile>()
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME, // 文件名
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.SIZE
        )
        val sel = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
        val selArgs = arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO.toString())

        val uri = MediaStore.Files.getContentUri("external")

        activity.contentResolver.query(
            uri,
            projection,
            sel,
            selArgs,
            MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC"
        )?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
            val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
            val pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
            val dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)
            val mediaTypeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE)
            val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)
            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                val name = cursor.getString(nameColumn)
                val path = cursor.getString(pathColumn)
                val dateModified = cursor.getLong(dateModifiedColumn)
                // MEDIA_TYPE is an integer column read as a string here, so audio rows hold the
                // text form of MEDIA_TYPE_AUDIO.
                val mediaType = cursor.getString(mediaTypeColumn)
                val size = cursor.getLong(sizeColumn)
                fileList.add(
                    DeepCleanHelper.AudioFile(
                        id = id,
                        name = name,
                        path = path,
                        dateModified = dateModified,
                        mediaType = mediaType,
                        fileSize = size
                    )
                )
            }
        } ?: run {
            Log.d("TAG", "getMediaFiles: cursor error")
        }
        fileList
    }

    /**
     * The MIME types come from GarbageCleanHelper.FileTypes.APK. The same array gives both the "?"
     * placeholders and their arguments, so the counts match. Results are sorted by display name, A
     * to Z.
     */
    suspend fun getAllApkFiles(): List<GarbageCleanHelper.GarbageApk> = withContext(Dispatchers.IO) {
        val apkList = mutableListOf<GarbageCleanHelper.GarbageApk>()
        val projection = arrayOf(
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED
        )
        val fileType = GarbageCleanHelper.FileTypes.APK
        val selectionArgs = fileType.mimeTypes.toTypedArray()
        val args = selectionArgs.joinToString { "?" }
        val selection = "${MediaStore.Files.FileColumns.MIME_TYPE} IN ($args)"

        val uri = MediaStore.Files.getContentUri("external")

        activity.contentResolver.query(
            uri,
            projection,
            selection,
            selectionArgs,
            "${MediaStore.Files.FileColumns.DISPLAY_NAME} ASC"
        )?.use { cursor ->
            val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
            val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)
            val pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
            val dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)
            while (cursor.moveToNext()) {
                val name = cursor.getString(nameColumn)
                val size = cursor.getLong(sizeColumn)
                val sizeString = DateInfoUtils.getDataUsageFormatted(size)
                val path = cursor.getString(pathColumn)
                val dateModified = cursor.getLong(dateModifiedColumn)
                apkList.add(GarbageCleanHelper.GarbageApk(name, size, sizeString, path, dateModified))
            }
        }
        apkList
    }

    /**
     * Finds APKs by walking the file tree under external storage instead of asking MediaStore, so
     * it also sees files that are not indexed. traverseDirectoryAsync does not return until the
     * whole tree is done, so the list is complete after join. The order of the list varies from
     * run to run.
     */
    suspend fun getAllApkFilesV2(): List<GarbageCleanHelper.GarbageApk> = withContext(Dispatchers.IO) {
        val apkFiles = ArrayList<GarbageCleanHelper.GarbageApk>()
        val rootDirectory = Environment.getExternalStorageDirectory()
        val job = launch {
            traverseDirectoryAsync(rootDirectory, apkFiles)
        }
        job.join()
        apkFiles
    }

    // Walks the directory tree, visiting sub directories in parallel and collecting .apk files
    internal suspend fun traverseDirectoryAsync(
        directory: File,
        apkFiles: MutableList<GarbageCleanHelper.GarbageApk>
    ) {
        // coroutineScope suspends until every child launched for a subdirectory has finished. This
        // is why the caller gets a complete list, and a failure in one child cancels the others.
        coroutineScope {
            // listFiles returns null for a directory that cannot be read, and such a directory is
            // skipped.
            directory.listFiles()?.forEach { file ->
                if (file.isDirectory) {
                    launch {
                        traverseDirectoryAsync(file, apkFiles)
                    }
                } else if (file.name.endsWith(".apk", ignoreCase = true)) {
                    val size = file.length()
                    // Child coroutines run in parallel on IO threads and add to the same
                    // ArrayList, so each add is done under the list's lock. File length and time
                    // are read before taking the lock.
                    synchronized(apkFiles) {
                        apkFiles.add(
                            GarbageCleanHelper.GarbageApk(
                                file.name,
                                size,
                                DateInfoUtils.getDataUsageFormatted(size),
                                file.absolutePath,
                                file.lastModified()
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Gives an empty list below Android M. Apps with FLAG_SYSTEM are dropped. Each remaining app's
     * label, icon, size and version are loaded in its own async on IO, and awaitAll returns them
     * in the installed-apps order.
     */
    suspend fun getAppDetails(): List<AntiVirusUtils.VirusApp> = withContext(Dispatchers.IO) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return@withContext emptyList<AntiVirusUtils.VirusApp>()
        }
        val packageManager = activity.packageManager
        val installedApplications = packageManager
            .getInstalledApplications(PackageManager.GET_META_DATA)
        val virusAppsDeferred = installedApplications
            .filter { (it.flags and ApplicationInfo.FLAG_SYSTEM) == 0 }
            .map { appInfo ->
                async {
                    AntiVirusUtils.VirusApp(
                        appName = appInfo.loadLabel(packageManager).toString(),
                        appIcon = appInfo.loadIcon(packageManager),
                        totalSize = File(appInfo.sourceDir).length(),
                        packageName = appInfo.packageName,
                        path = appInfo.sourceDir,
                        versionName = packageManager.getPackageInfo(appInfo.packageName, 0).versionName.orEmpty()
                    )
                }
            }
        virusAppsDeferred.awaitAll()
    }

    /**
     * Each setter replaces any earlier listener, so each kind holds only one listener at a time.
     */
    fun setOnFetchImagesListener(callback: (List<DeepCleanHelper.MediaFile>) -> Unit) {
        this.imageFilesCallback = callback
    }

    fun setOnFetchVideosListener(callback: (List<DeepCleanHelper.MediaFile>) -> Unit) {
        this.videoFilesCallback = callback
    }


    fun setOnFetchDocumentsListener(callback: (List<DocumentFile>) -> Unit) {
        this.documentFilesCallback = callback
    }

    fun setOnFetchOtherFilesListener(callback: (List<DocumentFile>) -> Unit) {
        this.otherFilesCallback = callback
    }

    fun setOnAudioListener(callback: (List<DeepCleanHelper.AudioFile>) -> Unit) {
        this.audioFilesCallback = callback
    }


    /**
     * Runs on the lifecycleScope's main dispatcher, so listeners and onComplete run on the main
     * thread. If the activity is destroyed first, the coroutine is cancelled and none of them run.
     */
    fun fetchWithAudio(onComplete: () -> Unit) {
        activity.lifecycleScope.launch {
            delay(1000)
            // All three queries start before any await, so the total wait is about as long as the
            // slowest one.
            val images = async {
                getWeiXinMedia()
            }
            val videos = async {
                getWeiXinMedia(isVideo = true)
            }
            val audios = async {
                getAudioFiles()
            }
            val imageFiles = images.await()
            val videoFiles = videos.await()
            val audio = audios.await()
            // Listeners are called in a fixed order: images, videos, audio, then onComplete.
            imageFilesCallback?.invoke(imageFiles)
            videoFilesCallback?.invoke(videoFiles)
            audioFilesCallback?.invoke(audio)
            onComplete.invoke()
        }
    }

    /**
     * fetch pics 、 video 、document 、 file
     */
    fun fetchWeiXinData(onComplete: (Long) -> Unit) {
        // After a 1 s delay, four queries run at once. The results are handed out with 500 ms
        // gaps: images, then videos, documents and other files, about 1.5 s apart from first to
        // last.
        activity.lifecycleScope.launch {
            delay(1000)

            val images = async {
                getWeiXinMedia()
            }
            val videos = async {
                getWeiXinMedia(isVideo = true)
            }
            val documentFiles = async {
                getWeiXinFiles()
            }
            val otherFiles = async {
                getWeiXinFiles(isDeep = true)
            }
            val imageFiles = images.await()
            val videoFiles = videos.await()
            val documents = documentFiles.await()
            val files = otherFiles.await()
            imageFilesCallback?.invoke(imageFiles)
            delay(500) //  here stop half second
            videoFilesCallback?.invoke(videoFiles)
            delay(500)
            documentFilesCallback?.invoke(documents)
            delay(500)
            otherFilesCallback?.invoke(files)
            var imageSizeSum = 0L
            for (mediaFile in imageFiles) {
                imageSizeSum += mediaFile.size
            }
            var videoSizeSum = 0L
            for (mediaFile in videoFiles) {
                videoSizeSum += mediaFile.size
            }
            // onComplete gets only image and video bytes. Example: two images of 1,000 bytes and
            // one video of 5,000 bytes give 7,000.
            val totalImageVideoSize = imageSizeSum + videoSizeSum
            var documentSizeSum = 0L
            for (documentFile in documents) {
                documentSizeSum += documentFile.size
            }
            var fileSizeSum = 0L
            for (documentFile in files) {
                fileSizeSum += documentFile.size
            }
            onComplete.invoke(
                totalImageVideoSize
            )
        }

    }

    /**
     * Removes the observer that init added, so the lifecycle no longer keeps a reference to this
     * helper.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        activity.lifecycle.removeObserver(this)
    }


    /**
     * Instance properties are set in declaration order, which comes after the init block and
     * deleteUtilsR. These arrays must therefore not be read from the init block or from any
     * earlier initializer.
     */
    private val DOCUMENT_MIME_TYPES = arrayOf(
        "application/msword",  // .doc
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",  // .docx
        "application/vnd.ms-excel",  // .xls
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",  // .xlsx
        "application/vnd.ms-powerpoint",  // .ppt
        "application/vnd.openxmlformats-officedocument.presentationml.presentation",  // .pptx
        "application/pdf",  // .pdf
        "text/plain",  // .txt
        "application/rtf",  // .rtf
        "application/vnd.oasis.opendocument.text",  // .odt
        "application/vnd.oasis.opendocument.spreadsheet",  // .ods
        "application/vnd.oasis.opendocument.presentation",  // .odp
        "text/csv",  // .csv
        "application/csv",  // .csv
        "text/comma-separated-values",  // .csv
        "text/x-comma-separated-values"  // .csv
    )

    /**
     * Used by the deep query in getWeiXinFiles. Only "text/plain" also appears in
     * DOCUMENT_MIME_TYPES.
     */
    private val FILE_MIME_TYPES = arrayOf(
        "text/plain",  // .txt
        "text/html",  // .html
        "application/javascript",  // .js
        "application/json",  // .json
        "text/css",  // .css
        "application/xml",  // .xml
        "application/x-java-source",  // .java
        "text/x-python",  // .py
        "text/x-kotlin",  // .kt
        "text/x-java"  // .java
    )

    /**
     * size is in bytes and sizeString is its formatted form. dateModified holds MediaStore
     * DATE_MODIFIED, in seconds.
     */
    data class DocumentFile(
        val name: String,
        val path: String,
        val dateModified: Long,
        val sizeString: String,
        val size: Long,
    )

    /**
     * Each category has a fixed display label.
     */
    enum class FetchType(val chineseName: String) {
        PICS("图片"),
        VID("视频"),
        FILES("文件"),
        DOCS("文档"),
        AUDIO("音频")
    }

    /**
     * Deletes each path on IO. The boolean that delete returns is not checked, so result runs on
     * Main after every attempt, whether or not a file was removed.
     */
    suspend fun deleteFiles(files: List<DocumentFile>, result: () -> Unit) {
        withContext(Dispatchers.IO) {
            files.forEach { File(it.path).delete() }
            withContext(Dispatchers.Main) {
                result.invoke()
            }
        }
    }

    /**
     * Works like deleteFiles but takes the path from each GarbageApk.
     */
    suspend fun deleteApkFiles(apks: List<GarbageCleanHelper.GarbageApk>, result: () -> Unit) {
        withContext(Dispatchers.IO) {
            apks.forEach { File(it.path).delete() }
            withContext(Dispatchers.Main) {
                result.invoke()
            }
        }
    }

    /**
     * Works like deleteFiles but takes raw path strings.
     */
    suspend fun generalDeleteFile(paths: List<String>, result: () -> Unit) {
        withContext(Dispatchers.IO) {
            paths.forEach { File(it).delete() }
            withContext(Dispatchers.Main) {
                result.invoke()
            }
        }
    }

    /**
     * An empty list returns at once without calling callback. On R and above DeleteUtilsR is
     * called directly. Below R the confirmation dialog runs first, and deletion starts only if the
     * user accepts it. A success toast comes before callback.
     */
    fun deleteMediaFiles(
        files: List<DeepCleanHelper.MediaFile>,
        isVideo: Boolean = false,
        callback: () -> Unit
    ) {
        val sdkInt = Build.VERSION.SDK_INT
        // The paths are copied into a new ArrayList, and that list is passed to every DeleteUtilsR
        // call below.
        val pathsList = ArrayList(files.map { it.path })

        if (pathsList.isEmpty()) {
            return
        }

        if (isVideo) {
            if (sdkInt >= Build.VERSION_CODES.R) {
                deleteUtilsR.deleteVideosList(pathsList) {
                    Toast.makeText(activity, "删除成功", Toast.LENGTH_LONG).show()
                    callback.invoke()
                }
            } else {
                showAppOpsPermissionDialog(pathsList.size) {
                    deleteUtilsR.deleteVideosList(pathsList) {
                        Toast.makeText(activity, "删除成功", Toast.LENGTH_LONG).show()
                        callback.invoke()
                    }
                }

            }
        } else {
            if (sdkInt >= Build.VERSION_CODES.R) {
                deleteUtilsR.deleteImagesList(pathsList) {
                    Toast.makeText(activity, "删除成功", Toast.LENGTH_LONG).show()
                    callback.invoke()
                }
            } else {
                showAppOpsPermissionDialog(pathsList.size) {
                    deleteUtilsR.deleteImagesList(pathsList) {
                        Toast.makeText(activity, "删除成功", Toast.LENGTH_LONG).show()
                        callback.invoke()
                    }
                }
            }
        }
    }

    /**
     * Follows the same version split as deleteMediaFiles through one shared action lambda. There
     * is no empty-list check, so an empty list still reaches DeleteUtilsR or the dialog.
     */
    fun deleteAudiosList(files: List<DeepCleanHelper.AudioFile>, onComplete: () -> Unit) {
        val pathsList = ArrayList(files.map { it.path })

        val action: () -> Unit = {
            deleteUtilsR.deleteAudiosList(pathsList) {
                Toast.makeText(activity, "删除成功", Toast.LENGTH_LONG).show()
                onComplete.invoke()
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            action()
        } else {
            showAppOpsPermissionDialog(pathsList.size, action)
        }
    }

    /**
     * If a dialog is still showing, the new request is dropped and its deleteAction never runs.
     * The count goes into the description text, and the dialog is saved only after show.
     */
    private fun showAppOpsPermissionDialog(size: Int, deleteAction: () -> Unit) {

        // Check if the dialog is already shown

        if (appOpsPermissionDialog?.isShowing == true) {
            return
        }
        val description = "确认删除${size}此文件？"
        val dialog = AppOpsPermissionDialog(activity, "清理", description) {
            deleteAction()
        }
        dialog.show()
        appOpsPermissionDialog = dialog
    }

    /**
     * Builds the content URI from the row id, for example id 42 becomes EXTERNAL_CONTENT_URI/42,
     * and reads the duration in milliseconds. A missing value gives null. Any exception, including
     * a bad number, is logged and gives null. The retriever is always released in finally.
     */
    private fun getVideoDuration(videoId: Long): Long? {
        val uri = Uri.withAppendedPath(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId.toString()
        )
        val mediaMetadataRetriever = MediaMetadataRetriever()
        return try {
            mediaMetadataRetriever.setDataSource(activity, uri)
            val durationStr =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            durationStr?.toLong()
        } catch (e: Exception) {
            Log.e("TAG", "Failed to retrieve video duration for file ID: $videoId", e)
            null
        } finally {
            mediaMetadataRetriever.release()
        }
    }
}
