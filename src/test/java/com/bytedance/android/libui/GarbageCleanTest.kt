/*
 * Exercises the junk-cleaning helpers on Robolectric's emulated external storage. The setup step
 * lays out one file of each junk kind, plus an APK registered in a test media provider. One test
 * drives the callback-based entry point and its deletions, and the other calls the top-level scan
 * and delete functions one by one. File sizes are distinct, so a sum shows which files were
 * counted: 100 + 50 + 70 = 220 means the 30-byte backup and the 20-byte app ad file were left out.
 */
package com.bytedance.android.libui

import android.content.ContentValues
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import com.bytedance.android.TestMediaProvider
import com.bytedance.android.libui.utils.GarbageCleanHelper
import com.bytedance.android.libui.utils.adPackageCacheData
import com.bytedance.android.libui.utils.deleteFilesBlock
import com.bytedance.android.libui.utils.deleteFilesWithMediaStore
import com.bytedance.android.libui.utils.fetchGarbageData
import com.bytedance.android.libui.utils.getAdConfigCacheList
import com.bytedance.android.libui.utils.getAllApkFiles
import com.bytedance.android.libui.utils.getDirectorySize
import com.bytedance.android.libui.utils.getTencentBackups
import com.bytedance.android.libui.utils.obtainNetworkCacheList
import com.bytedance.android.waitUntil
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GarbageCleanTest {
    /**
     * These are getters, so each use asks Robolectric for the application and the storage root at
     * that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val root get() = Environment.getExternalStorageDirectory()
    /**
     * Set by the setup step; both tests reuse it, to delete the APK and to check that it is gone.
     */
    private lateinit var apk: File

    /**
     * Parent directories are created first so nested paths work, and the file is filled with zero
     * bytes; the byte count is the size the scans must report.
     */
    private fun file(path: String, bytes: Int) =
        File(root, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(bytes)) }

    @Before
    fun layOutStorage() {
        // Maps the apk extension to the package-archive type in the shadowed MimeTypeMap, the same
        // type the media row below carries.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("apk", "application/vnd.android.package-archive")
        // The provider must be registered before the APK's row is inserted at the end of this
        // method, or the insert has nowhere to go.
        Robolectric.setupContentProvider(TestMediaProvider::class.java, MediaStore.AUTHORITY)
        // Installs a package whose app name the scans use to label its caches and backups; the
        // expected labels in both tests are built from this name.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm"; name = "WeChat" }
        })
        file("bytedance/cache.bin", 100)                           // a network cache
        file(".aaa/junk", 50)                                      // an ad cache
        file("tencent/tbs/backup/com.tencent.mm/b.bin", 30)        // a Tencent backup
        // This file sits under the installed package's data directory, which is why the second
        // test counts it as that app's ad cache.
        file("Android/data/com.tencent.mm/files/bddownload/ad", 20) // an app's ad downloads
        apk = file("Download/game.apk", 70)
        // The APK scan reads this row. DATE_MODIFIED is given in seconds, and the first test
        // expects it back in milliseconds: 1_700_000_000 s becomes 1_700_000_000_000 ms.
        app.contentResolver.insert(MediaStore.Files.getContentUri("external"), ContentValues().apply {
            put(MediaStore.Files.FileColumns.DISPLAY_NAME, "game.apk")
            put(MediaStore.Files.FileColumns.DATA, apk.path)
            put(MediaStore.Files.FileColumns.SIZE, 70)
            put(MediaStore.Files.FileColumns.MIME_TYPE, "application/vnd.android.package-archive")
            put(MediaStore.Files.FileColumns.DATE_MODIFIED, 1_700_000_000)
        })
    }

    /**
     * The three list callbacks are set before fetchGarbageData runs, because that call reports
     * through them. Total starts at -1 so that waitUntil can tell when the final size callback has
     * fired.
     */
    @Test
    fun scansTheThreeKindsOfJunkAndDeletesThem() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var net = listOf<GarbageCleanHelper.GarbageCommonData>()
        var ads = listOf<GarbageCleanHelper.GarbageCommonData>()
        var apks = listOf<GarbageCleanHelper.GarbageApk>()
        var total = -1L
        var paths = listOf<String>()
        GarbageCleanHelper.setNetCacheListCallback { net = it }
        GarbageCleanHelper.setAdCacheListCallback { ads = it }
        GarbageCleanHelper.setApkFilesCallback { apks = it }
        GarbageCleanHelper.fetchGarbageData(activity) { size, all -> total = size; paths = all }
        waitUntil { total >= 0 }
        assertEquals(listOf("字节跳动的缓存" to 100L), net.map { it.name to it.size })
        assertEquals(listOf("垃圾文件" to 50L), ads.map { it.name to it.size })
        assertEquals(listOf("game.apk" to 70L), apks.map { it.name to it.size })
        assertEquals(1_700_000_000_000L, apks.single().dateModified)
        assertEquals(220L, total)
        // Three paths come back, matching the three entries asserted above.
        assertEquals(3, paths.size)

        var deleted = false
        // Deletes every path from both cache entries; the completion callback sets the flag.
        runBlocking { GarbageCleanHelper.deleteFiles(net.flatMap { it.paths } + ads.flatMap { it.paths }) { deleted = true } }
        assertTrue(deleted)
        assertFalse(File(root, "bytedance").exists())
        assertFalse(File(root, ".aaa").exists())

        // The callback flips the flag back to false, so the following assertFalse passes only if
        // deleteApkFiles reported completion.
        runBlocking { GarbageCleanHelper.deleteApkFiles(activity, apks) { deleted = false } }
        assertFalse(deleted)
        // An empty scan afterwards shows the APK is no longer found.
        assertTrue(runBlocking { GarbageCleanHelper.getAllApkFiles(app) }.isEmpty())
    }

    /**
     * Calls the top-level functions directly. The extra 10-byte file under the installed app's
     * data directory adds a cache entry to the network scan and 10 bytes to the total.
     */
    @Test
    fun theTopLevelScansMeasureEachPlace() = runBlocking {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        file("Android/data/com.tencent.mm/MicroMsg/wallet/w", 10)
        assertEquals(30L, getDirectorySize(directoryName = "tencent"))
        // A directory that does not exist measures 0 rather than failing.
        assertEquals(0L, getDirectorySize(directoryName = "missing"))
        assertEquals(listOf("WeChat的缓存" to 30L), getTencentBackups(app).map { it.name to it.size })
        val network = coroutineScope { obtainNetworkCacheList(app) }
        // The Tencent apps' caches come first, then every cache with a size.
        assertEquals(listOf("WeChat", "字节跳动的缓存", "微信的缓存"), network.map { it.name })
        // A data directory of an installed package yields a labelled ad entry; a directory with no
        // matching installed package yields null.
        assertEquals("WeChat广告缓存", adPackageCacheData(File(root, "Android/data/com.tencent.mm"), app)!!.name)
        assertNull(adPackageCacheData(File(root, "bytedance"), app))
        assertEquals(setOf("WeChat广告缓存" to 20L, "垃圾文件" to 50L), getAdConfigCacheList(app).map { it.name to it.size }.toSet())
        assertEquals(listOf("game.apk"), getAllApkFiles(app).map { it.name })

        var total = 0L
        fetchGarbageData({ size, _ -> total = size }, activity)
        assertEquals(100L + 10L + 50L + 70L, total)

        var done = 0
        // A path that does not exist is passed along with a real one; the real directory is still
        // removed.
        deleteFilesBlock(listOf(File(root, "bytedance").path, File(root, "nothing").path)) { done++ }
        assertFalse(File(root, "bytedance").exists())
        // Another app's file is refused; the other paths are still deleted.
        val shared = file("Download/shared.pdf", 5)
        app.contentResolver.insert(MediaStore.Files.getContentUri("external"), ContentValues().apply {
            put(MediaStore.Files.FileColumns.DATA, shared.path)
            put(MediaStore.Files.FileColumns.OWNER_PACKAGE_NAME, "com.example.browser")
        })
        // The file owned by another package is listed first, yet the APK and the ad directory
        // after it are still removed. Across the two delete calls, done must reach 2.
        deleteFilesWithMediaStore(listOf(shared.path, apk.path, File(root, ".aaa").path), { done++ }, activity)
        assertFalse(File(root, ".aaa").exists())
        assertTrue(getAllApkFiles(app).isEmpty())
        assertEquals(2, done)
    }
}
