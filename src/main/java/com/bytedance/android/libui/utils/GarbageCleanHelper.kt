/*
 * Finds and removes storage junk: cache folders at fixed paths under the external storage root,
 * listed in the AdCache and PreCache tables, and APK files found through MediaStore.
 * fetchGarbageData scans network cache, then ad cache, then APKs, passing each list to its
 * callback field before reporting the combined byte total and path list. The callbacks live on
 * this singleton object and stay set until replaced or set to null. Sizes come from
 * getDirectorySize walking files on the IO dispatcher. Deletion uses plain File removal for paths
 * and MediaStore row deletion for APKs.
 */
package com.bytedance.android.libui.utils

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.format.Formatter
import android.webkit.MimeTypeMap
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.android.libui.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object GarbageCleanHelper {

    /**
     * The list element type is nullable because MimeTypeMap returns null for an extension it does
     * not know; getAllApkFiles drops such entries.
     */
    enum class FileTypes(
        val mimeTypes: List<String?>
    ) {
        APK(
            listOf(
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk")
            )
        )
    }

    /**
     * Each entry pairs a display label with one path relative to the external storage root, and
     * getAdConfigCacheList reports it only when that path holds more than zero bytes. Several
     * entries share the same label but are still listed separately.
     */
    enum class AdCache(
        val cacheName: String, val path: String
    ) {
        NET_PAGE("网页广告", "backups/.SystemConfig"),         // 网页广告生成的cache

        VIVO_AD("网页广告", ".yuetu_unlock/vivo_ad"),               // vivo广告
        VIVO_CRASH("vivo崩溃日志", ".vivocrash"),                   // vivo崩溃日志
        TAO_BAO("淘宝缓存", ".UTSystemConfig"),                     // 淘宝缓存
        MS_FLOGS("", "tencent/msflogs"),
        EMPTY_A("垃圾文件", ".aaa"),
        EMPTY_B("垃圾文件", ".bbb"),
        EMPTY_C("垃圾文件", ".ccc"),
        ALI("阿里网页数据", ".DataStorage"),                        // 阿里缓存
        MSF("腾讯MSF日志", "msflogs"),                               // 腾讯msf日志
        XIAOMI("小米调试日志", "MIUI/debug_log"),                    // 小米调试日志
        INVALID_DATA("无效的数据缓存", "libs"),                     // 无效数据缓存
        GEE_TEST("测速缓存", "geetest")                               // 测速缓存
    }

    /**
     * Each entry can cover several relative paths, whose sizes are added into one result.
     * packageName is optional; when it is null, no app icon is looked up and the entry shows
     * without one.
     */
    enum class PreCache(
        val paths: List<String>,
        val cacheName: String,
        val packageName: String? = null
    ) {
        LIVE_WALL(// 锁屏壁纸相关
            listOf(".yuetu_unlock"),
            "锁屏图片的缓存"
        ),

        ALI(// 阿里相关
            listOf(".gs_file", ".gs_fs0", ".gs_fs6"),
            "阿里系文件的缓存"
        ),
        PIC(// 资源文件的缓存
            listOf("Picture/.gs", "Picture/.gs_fs0"),
            "资源文件的缓存"
        ),
        KU_GOU(// 酷狗音乐的缓存
            listOf("kugou/quicklogin"),
            "酷狗音乐的缓存",
            "com.kugou.android"
        ),
        SOGOU(// 搜狗输入法的缓存
            listOf("sogou/files"),
            "搜狗输入法的缓存",
            "com.sohu.inputmethod.sogou"
        ),
        BYTE_DANCE(// 字节跳动的缓存
            listOf("bytedance"),
            "字节跳动的缓存"
        ),
        WEIXIN(
            listOf("Android/data/com.tencent.mm/MicroMsg/wallet"),
            "微信的缓存",
            "com.tencent.mm"
        ),
        ALIPAY(
            listOf(
                "Android/data/com.eg.android.AlipayGphone/files/.gs_fs0",
                "Android/data/com.eg.android.AlipayGphone/files/.gs_fs6"
            ),
            "支付宝的缓存",
            "com.eg.android.AlipayGphone"
        ),
        QQ(
            listOf(
                "Android/data/com.tencent.mobileqq/Tencent/MobileQQ/vas/lottie",
                "Android/data/com.tencent.mobileqq/Tencent/qcircle/file/download",
                "Android/data/com.tencent.mobileqq/Tencent/MobileQQ/troopgamecard/res"
            ),
            "QQ的缓存",
            "com.tencent.mobileqq"
        ),
        BAIDU(
            listOf(
                "Android/data/com.vivo.browser/files/baidu_config",
                "Android/data/com.vivo.browser/files/point-sdk"
            ),
            "浏览器的缓存",
            "com.vivo.browser"
        ),
        QIYI(
            listOf(
                "Android/data/com.qiyi.video/files/priority_pop"
            ),
            "爱奇艺的缓存",
            "com.qiyi.video"
        ),
        PIC_SHARE(
            listOf(".photoShare/thumb"),
            "图片分享的缓存"
        ),
        WALL_CACHE(// 系统壁纸的缓存
            listOf("magazine"),
            "系统壁纸的缓存"
        ),
    }

    /**
     * dateModified is in milliseconds, because getAllApkFiles multiplies the MediaStore seconds
     * value by 1000.
     */
    data class GarbageApk(  // 安装包文件类
        val name: String,
        val size: Long,
        val sizeStr: String,
        val path: String,
        val dateModified: Long = 0L
    ) {
        /**
         * Wraps the single path in a list and uses a fixed generic icon resource so APK entries
         * fit the common list model; dateModified is not carried over.
         */
        fun toNetCacheData(context: Context): GarbageCommonData {
            return GarbageCommonData(
                name = this.name,
                size = this.size,
                sizeStr = this.sizeStr,
                paths = listOf(path),
                appIcon = ContextCompat.getDrawable(context, R.mipmap.unknown_type_ic)
            )
        }
    }

    /**
     * paths holds absolute paths, ready to pass straight to deleteFiles.
     */
    data class GarbageCommonData(  // 通用缓存数据类
        val name: String,
        val size: Long,
        val sizeStr: String,
        val paths: List<String>,
        val appIcon: Drawable? = null
    )

    enum class GarbageType {
        NET_CACHE, AD_CACHE, APKS
    }

    /**
     * detailResult is the only mutable field and is left out of equality, so updating it does not
     * change how a group hashes inside a set or map.
     */
    data class GarbageGroup(  // 垃圾分组类
        val drawableId: Int,
        val name: String,
        var detailResult: String,
        val type: GarbageType
    ) {
        // 只按图标id区分分组
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as GarbageGroup
            // Two groups with the same drawableId are equal even if their name or type differ, so
            // a set keeps only the first group per icon.
            return drawableId == other.drawableId
        }

        /**
         * Returns drawableId so that hashing agrees with equals, which compares only that field.
         */
        override fun hashCode(): Int {
            return drawableId
        }
    }


    /**
     * These callbacks are held by the singleton, so a lambda that captures an activity stays
     * reachable until it is replaced or cleared with null.
     */
    internal var apkFilesCallback: ((List<GarbageApk>) -> Unit)? = null
    internal var netCacheListCallback: ((List<GarbageCommonData>) -> Unit)? = null //用于更新列表的回调
    internal var adCacheListCallback: ((List<GarbageCommonData>) -> Unit)? = null //用于更新列表的回调

    fun setApkFilesCallback(callback: ((List<GarbageApk>) -> Unit)?) {  // 设置回调函数
        apkFilesCallback = callback
    }

    fun setNetCacheListCallback(callback: ((List<GarbageCommonData>) -> Unit)?) {  // 设置回调函数
        netCacheListCallback = callback
    }

    fun setAdCacheListCallback(callback: ((List<GarbageCommonData>) -> Unit)?) {  // 设置回调函数
        adCacheListCallback = callback
    }

    /**
     * Runs in the activity's lifecycleScope, so the scan is cancelled when the activity is
     * destroyed and each callback runs on that scope's main-thread dispatcher. The three scans run
     * one after another, not in parallel.
     */
    fun fetchGarbageData(activity: FragmentActivity, onComplete: (Long, List<String>) -> Unit) {
        activity.lifecycleScope.launch {
            // Each list is handed to its callback as soon as it is ready, so the UI can fill in
            // group by group before onComplete arrives.
            val netCacheList = obtainNetworkCacheList(activity)
            netCacheListCallback?.invoke(netCacheList)
            val adCacheList = getAdConfigCacheList(activity)
            adCacheListCallback?.invoke(adCacheList)
            val apkFiles = getAllApkFiles(activity)
            apkFilesCallback?.invoke(apkFiles)

            // 汇总所有垃圾的大小和路径
            val totalSize = netCacheList.sumOf { it.size } +
                    adCacheList.sumOf { it.size } +
                    apkFiles.sumOf { it.size }
            // The order is network cache paths, then ad cache paths, then APK paths; for example,
            // lists of 2, 1 and 3 entries give 2 + 1 + 3 paths when each cache entry has a single
            // path.
            val paths = netCacheList.flatMap { it.paths } +
                    adCacheList.flatMap { it.paths } +
                    apkFiles.map { it.path }
            onComplete(totalSize, paths)
        }
    }

    /**
     * Deletes children before the folder itself, because File.delete fails on a non-empty
     * directory. Failed deletions are ignored.
     */
    internal fun deleteDirectory(file: File) {
        // listFiles returns null for a non-directory or on an I/O error; in that case nothing is
        // deleted, not even the file itself.
        val files = file.listFiles() ?: return
        for (child in files) {
            if (child.isDirectory) {
                deleteDirectory(child)
            } else {
                child.delete()
            }
        }
        // Runs only after the loop has emptied the folder.
        file.delete()
    }

    /**
     * Returns null both for a null package name and for a package that is not installed, so
     * callers fall back to their own label.
     */
    internal fun getAppName(context: Context, packageName: String?): String? {
        if (packageName == null) return null
        return try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
            applicationInfo.loadLabel(packageManager).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package is an expected case here and yields null rather than an error.
            e.printStackTrace()
            null
        }
    }

    /**
     * Same lookup as getAppName but returns the app icon; a null result leaves the entry without
     * an icon.
     */
    internal fun getPackageIcon(context: Context, packageName: String?): Drawable? {
        if (packageName == null) return null
        return try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
            applicationInfo.loadIcon(packageManager)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 计算目录（或文件）占用的大小
     */
    internal suspend fun getDirectorySize(
        root: File = Environment.getExternalStorageDirectory(),
        path: String
    ): Long = withContext(Dispatchers.IO) {
        // path is resolved against root, which defaults to the external storage root. For example,
        // a folder holding files of 3 and 5 bytes gives 8.
        val target = File(root, path)
        // A missing path counts as zero, which is how callers skip caches that are not on the
        // device.
        if (!target.exists()) return@withContext 0L
        // walkTopDown also yields the start node, so a path that names a plain file returns that
        // file's own length.
        target.walkTopDown().filter { it.isFile }.sumOf { it.length() }
    }

    /**
     * Reads MediaStore instead of walking storage, so it finds only APKs that the media index
     * knows about.
     */
    suspend fun getAllApkFiles(context: Context): List<GarbageApk> = withContext(Dispatchers.IO) {
        //在IO线程进行耗时操作
        val apkFiles: MutableList<GarbageApk> = mutableListOf()
        // Drops null MIME types; if none remain, an empty list is returned without querying.
        val mimeTypes = FileTypes.APK.mimeTypes.filterNotNull()
        if (mimeTypes.isEmpty()) return@withContext apkFiles

        // Builds one placeholder per MIME type joined with OR; with the single APK type the
        // selection is just one equality test, bound to mimeTypes in the same order.
        val selection = mimeTypes.joinToString(" OR ") {
            "${MediaStore.Files.FileColumns.MIME_TYPE} = ?"
        }
        //扫描全部文档文件的Uri
        val contentUri = MediaStore.Files.getContentUri("external")

        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DISPLAY_NAME
        )
        // Rows are sorted by DATE_ADDED ascending; a null cursor returns the empty list.
        val query = context.contentResolver.query(
            contentUri,
            projection,
            selection,
            mimeTypes.toTypedArray(),
            MediaStore.Files.FileColumns.DATE_ADDED
        ) ?: return@withContext apkFiles

        query.use {
            while (query.moveToNext()) {
                val path =
                    query.getString(query.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))
                // Skips rows whose DATA path is null or whose file no longer exists, since the
                // index can lag behind deletions.
                val filePath = if (path != null) File(path) else null
                if (filePath != null && filePath.exists()) {
                    // MediaStore stores this value in seconds; for example, 1000 becomes 1,000,000
                    // milliseconds.
                    val dateModified =
                        query.getLong(query.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)) * 1000
                    val size =
                        query.getLong(query.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE))
                    // Falls back to the file's own name when DISPLAY_NAME is null.
                    val name = query.getString(
                        query.getColumnIndexOrThrow(
                            MediaStore.Files.FileColumns.DISPLAY_NAME
                        )
                    ) ?: filePath.name
                    val apkFile = GarbageApk(
                        name = name,
                        size = size,
                        sizeStr = Formatter.formatFileSize(context, size),
                        path = filePath.absolutePath,
                        dateModified = dateModified
                    )
                    apkFiles.add(apkFile)
                }
            }
        }
        apkFiles
    }

    /**
     * 获取广告缓存的数据列表
     */
    internal suspend fun getAdConfigCacheList(
        context: Context
    ): List<GarbageCommonData> = withContext(Dispatchers.IO) {
        // Only entries with a positive size are returned, so an empty or missing folder produces
        // no row.
        val result = mutableListOf<GarbageCommonData>()
        for (cache in AdCache.values()) {
            // Uses the default root, so the path stored below is built from the same external
            // storage root.
            val size = getDirectorySize(path = cache.path)
            if (size > 0) {
                result.add(
                    GarbageCommonData(
                        name = cache.cacheName,
                        size = size,
                        sizeStr = Formatter.formatFileSize(context, size),
                        paths = listOf(File(Environment.getExternalStorageDirectory(), cache.path).absolutePath)
                    )
                )
            }
        }
        result
    }

    /**
     * 获取网络缓存的数据列表
     */
    internal suspend fun obtainNetworkCacheList(
        context: Context
    ): List<GarbageCommonData> = withContext(Dispatchers.IO) {
        // For each entry, adds up the sizes of all its paths. For example, three paths of 0, 4 KB
        // and 2 KB give a 6 KB entry. All three paths are still listed, including the empty one.
        val result = mutableListOf<GarbageCommonData>()
        for (cache in PreCache.values()) {
            var size = 0L
            for (path in cache.paths) {
                size += getDirectorySize(path = path)
            }
            // Entries whose paths all total zero bytes are left out.
            if (size > 0) {
                result.add(
                    GarbageCommonData(
                        name = cache.cacheName,
                        size = size,
                        sizeStr = Formatter.formatFileSize(context, size),
                        paths = cache.paths.map {
                            // Paths are made absolute against the same root that getDirectorySize
                            // used, so deleting them targets what was measured.
                            File(Environment.getExternalStorageDirectory(), it).absolutePath
                        },
                        appIcon = getPackageIcon(context, cache.packageName)
                    )
                )
            }
        }
        result
    }

    /**
     * 获取腾讯系应用的缓存列表
     */
    internal suspend fun getTencentBackups(
        context: Context
    ): List<GarbageCommonData> = withContext(Dispatchers.IO) {
        // Uses the same per-entry summing as obtainNetworkCacheList, but prefers the installed
        // app's label over the table's cacheName.
        val result = mutableListOf<GarbageCommonData>()
        for (cache in PreCache.values()) {
            // Keeps only entries whose packageName starts with the given prefix; an entry with no
            // packageName is skipped because the check yields null, not true.
            if (cache.packageName?.startsWith("com.tencent") != true) continue
            var size = 0L
            for (path in cache.paths) {
                size += getDirectorySize(path = path)
            }
            if (size > 0) {
                result.add(
                    GarbageCommonData(
                        name = getAppName(context, cache.packageName) ?: cache.cacheName,
                        size = size,
                        sizeStr = Formatter.formatFileSize(context, size),
                        paths = cache.paths.map {
                            File(Environment.getExternalStorageDirectory(), it).absolutePath
                        },
                        appIcon = getPackageIcon(context, cache.packageName)
                    )
                )
            }
        }
        result
    }

    /**
     * A null list deletes nothing but still calls onComplete. It runs on the IO thread, unlike the
     * other overload, which posts to the UI thread.
     */
    suspend fun deleteFiles(
        branchFiles: List<String>?,
        onComplete: () -> Unit
    ) {
        // A path that no longer exists is skipped quietly, so stale paths from an earlier scan are
        // harmless.
        withContext(Dispatchers.IO) {
            //branchFiles 逐个删除
            branchFiles?.forEach {
                val file = File(it)
                if (file.exists()) {
                    if (file.isDirectory) {
                        deleteDirectory(file)
                    } else {
                        file.delete()
                    }
                }
            }
            onComplete()
        }
    }

    /**
     * onComplete runs on the IO dispatcher. For an empty list the method returns early and
     * onComplete is not called at all.
     */
    suspend fun deleteApkFiles(
        activity: FragmentActivity,
        apkFiles: List<GarbageApk>,
        onComplete: () -> Unit
    ) {
        withContext(Dispatchers.IO) {
            // Returns before onComplete, so callers that pass an empty list must not wait for the
            // callback.
            if (apkFiles.isEmpty()) return@withContext
            val contentResolver = activity.contentResolver
            // 删除本地文件
            val deleteResult = ArrayList<Boolean>()
            // Both branches target the external files collection; from Android Q on, the named
            // volume constant is used instead of the literal.
            val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
            } else {
                MediaStore.Files.getContentUri("external")
            }

            for (apkFile in apkFiles) {
                val selection = "${MediaStore.Files.FileColumns.DATA} = ?"
                val selectionArgs = arrayOf(apkFile.path)
                // Rows are matched by their DATA path, so an APK that has been re-indexed under
                // another path deletes zero rows. A SecurityException, thrown for files that
                // belong to other apps, also counts as zero rows.
                val deletedRows = try {
                    contentResolver.delete(collection, selection, selectionArgs)
                } catch (e: SecurityException) {
                    0 // 其他应用的文件
                }
                deleteResult.add(deletedRows > 0)
            }
            // Called once after every APK has been tried, whether or not each deletion succeeded.
            onComplete()
        }
    }

    suspend fun deleteFiles(
        activity: FragmentActivity,
        filePaths: List<String>,
        onComplete: () -> Unit
    ) {
        // Deletes on the IO dispatcher, then posts onComplete to the activity's UI thread, so the
        // callback can touch views directly. The activity is used only for that.
        withContext(Dispatchers.IO) {
            filePaths.forEach { filePath ->
                val file = File(filePath)
                if (file.exists()) {
                    if (file.isDirectory) {
                        deleteDirectory(file)
                    } else {
                        file.delete()
                    }
                }
            }
            // 回到主线程通知删除完成
            activity.runOnUiThread { onComplete() }
        }
    }

}
