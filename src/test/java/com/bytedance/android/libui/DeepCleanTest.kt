/*
 * Tests DeepCleanHelper and WeiXinCleanHelper against TestMediaProvider. The provider is
 * registered under the MediaStore authority before each test and seeded with an image, a video, an
 * audio file and a PDF, each backed by a 10-byte file under DCIM. helperActivity creates a
 * FragmentActivity, builds the helper while the activity is only created, then starts and resumes
 * it. The tests drive the permission flow, listing by type and deletion. Where the provider
 * answers a delete request with a confirmation PendingIntent, the test takes the system's part by
 * returning RESULT_OK for the started intent. Fetches that finish on other threads are awaited
 * with waitUntil.
 */
package com.bytedance.android.libui

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.ContentValues
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.android.TestMediaProvider
import com.bytedance.android.libui.utils.DeepCleanHelper
import com.bytedance.android.libui.utils.WeiXinCleanHelper
import com.bytedance.android.libui.utils.deleteApkFiles
import com.bytedance.android.libui.utils.deleteFiles
import com.bytedance.android.libui.utils.fetchAudioDeferred
import com.bytedance.android.libui.utils.fetchDocumentDeferred
import com.bytedance.android.libui.utils.fetchVideoDeferred
import com.bytedance.android.libui.utils.generalDeleteFile
import com.bytedance.android.waitUntil
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DeepCleanTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val root get() = Environment.getExternalStorageDirectory()

    /**
     * The row goes into the files collection, whose path segment is neither images, video nor
     * audio, so the provider adds no media_type of its own and the type must be given. The
     * modified time sets the order of the lists.
     */
    private fun media(name: String, type: Int, modified: Long, mime: String = ""): File {
        val file = File(root, "DCIM/$name").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(10)) }
        app.contentResolver.insert(MediaStore.Files.getContentUri("external"), ContentValues().apply {
            put(MediaStore.Files.FileColumns.DISPLAY_NAME, name)
            put(MediaStore.Files.FileColumns.DATA, file.path)
            put(MediaStore.Files.FileColumns.SIZE, 10)
            put(MediaStore.Files.FileColumns.MEDIA_TYPE, type)
            put(MediaStore.Files.FileColumns.MIME_TYPE, mime)
            put(MediaStore.Files.FileColumns.DATE_MODIFIED, modified)
            put(MediaStore.Files.FileColumns.DATE_ADDED, modified)
        })
        return file
    }

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(TestMediaProvider::class.java, MediaStore.AUTHORITY)
        // Modified times: video 300 is newest, then audio 200, image 100 and the PDF 50.
        media("a.jpg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 100)
        media("b.mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 300)
        media("c.mp3", MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO, 200)
        media("d.pdf", MediaStore.Files.FileColumns.MEDIA_TYPE_NONE, 50, "application/pdf")
    }

    private fun helperActivity(): Pair<FragmentActivity, DeepCleanHelper> {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        val helper = DeepCleanHelper(controller.get())
        // The helper already exists when the activity starts and resumes.
        controller.start().resume()
        return controller.get() to helper
    }

    @Test
    fun asksForStorageThenListsMediaNewestFirst() {
        val (activity, helper) = helperActivity()
        var rejected = 0
        var media = listOf<DeepCleanHelper.MediaFile>()
        helper.setOnRequestRejectedListener { rejected++ }
        helper.setOnFetchMediaFilesListener { media = it }
        helper.requestReadWritePermission()
        val request = shadowOf(activity).lastRequestedPermission
        // Both read and write access are requested together.
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // A dialog is shown along with the system request.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Denying both permissions calls the rejected listener once.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertEquals(1, rejected)
        // Within the request interval the user is not asked again.
        helper.requestReadWritePermission()
        assertEquals("无法读取文件信息，\n请手动开启外部存储权限", ShadowToast.getTextOfLatestToast())

        // Once both permissions are granted, the request goes straight on to the fetch.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        helper.requestReadWritePermission()
        waitUntil { media.isNotEmpty() }
        // The media list holds images and videos only, newest first: b.mp4 (300) before a.jpg
        // (100).
        assertEquals(listOf("b.mp4", "a.jpg"), media.map { it.name })

        var audio = listOf<DeepCleanHelper.AudioFile>()
        helper.setOnFetchAudioFilesListener { audio = it }
        // FetchType.AUDIO switches which list the next request fetches.
        helper.setFetchType(DeepCleanHelper.FetchType.AUDIO)
        helper.requestReadWritePermission()
        waitUntil { audio.isNotEmpty() }
        assertEquals(listOf("c.mp3"), audio.map { it.name })

        // From API 30 the system confirms the deletion; after it agrees the list is loaded again.
        helper.deleteAudiosList(arrayListOf(audio.single().path))
        // The provider's create_delete_request answered with a PendingIntent for CONFIRM_DELETE,
        // and the helper started it for a result.
        val confirm = shadowOf(activity).nextStartedActivityForResult
        assertEquals(TestMediaProvider.CONFIRM_DELETE, confirm.intent.action)
        // RESULT_OK stands for the user agreeing; the helper then reports success.
        shadowOf(activity).receiveResult(confirm.intent, Activity.RESULT_OK, null)
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())

        // Images and videos are confirmed one list after the other; then the caller hears of it.
        var done = false
        helper.deleteMediaFiles(ArrayList(media)) { done = true }
        // Two confirmations, one for the images and one for the videos; the callback runs only
        // after the second.
        repeat(2) { shadowOf(activity).nextStartedActivityForResult.let { shadowOf(activity).receiveResult(it.intent, Activity.RESULT_OK, null) } }
        assertTrue(done)
    }

    @Test
    fun listsUserAppsAndFormatsDates() = runBlocking {
        // The data directory holds 100 bytes, and the APK path points to no file.
        val data = File(app.cacheDir, "notes").apply { mkdirs(); File(this, "db").writeBytes(ByteArray(100)) }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.notes"
            firstInstallTime = 0
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.notes"; sourceDir = File(app.cacheDir, "n.apk").path; dataDir = data.path }
        })
        val (_, helper) = helperActivity()
        // No APK file, and the data directory's contents.
        assertEquals(100L, helper.getAppDetails().single { it.packageName == "com.example.notes" }.size)
        // 65,000 ms is 1 min 5 s, so "01:05"; 3,601,000 ms is 1 h 0 min 1 s, so the hours appear:
        // "01:00:01".
        assertEquals("01:05", DeepCleanHelper.formatVideoDuration(65_000))
        assertEquals("01:00:01", DeepCleanHelper.formatVideoDuration(3_601_000))
        // The date is given in seconds, not milliseconds; the current time shows as 今天.
        assertEquals("今天", DeepCleanHelper.formatChineseDate(System.currentTimeMillis() / 1000))
        // MONTH counts from 0, so 2 is March. A date last year shows month and day only, unless
        // withYear adds the year.
        val lastYear = Calendar.getInstance().apply { add(Calendar.YEAR, -1); set(Calendar.MONTH, 2); set(Calendar.DAY_OF_MONTH, 4) }
        assertEquals("03月04日", DeepCleanHelper.formatChineseDate(lastYear.timeInMillis / 1000))
        assertEquals("${lastYear.get(Calendar.YEAR)}年03月04日", DeepCleanHelper.formatChineseDate(lastYear.timeInMillis / 1000, withYear = true))
    }

    @Test
    fun weChatCleanerListsAndDeletesFiles() {
        // A JSON file is expected among the other files, not among the documents.
        media("e.json", MediaStore.Files.FileColumns.MEDIA_TYPE_NONE, 60, "application/json")
        val (activity, _) = helperActivity()
        val weiXin = WeiXinCleanHelper(activity)
        var others = listOf<WeiXinCleanHelper.DocumentFile>()
        weiXin.setOnFetchOtherFilesListener { others = it }
        assertFalse(WeiXinCleanHelper.isWeChatInstalled(app))
        // The video fetch finds only b.mp4, and the document fetch only the PDF.
        assertEquals(listOf("b.mp4"), runBlocking { fetchVideoDeferred(weiXin) }.map { it.name })
        val documents = runBlocking { fetchDocumentDeferred(weiXin) }
        assertEquals(listOf("d.pdf"), documents.map { it.name })

        var total = -1L
        weiXin.fetchWeiXinData { total = it }
        // The images' and videos' sizes, after the staggered callbacks.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); total >= 0 }
        // 20 is the 10-byte a.jpg plus the 10-byte b.mp4; the audio file and the PDF are not
        // counted.
        assertEquals(20L, total)
        assertEquals(listOf("e.json"), others.map { it.name })

        val path = documents.single().path
        // The provider allows this delete because the row has no owner_package_name, which counts
        // as the app's own. The next document fetch is then empty.
        assertTrue(runBlocking { generalDeleteFile(path, app.contentResolver, MediaStore.Files.getContentUri("external")) })
        assertTrue(runBlocking { fetchDocumentDeferred(weiXin) }.isEmpty())
        var done = false
        // deleteFiles is a suspending call, run in the activity's lifecycleScope; its callback is
        // awaited before the file is checked.
        activity.lifecycleScope.launch { weiXin.deleteFiles(documents) { done = true } }
        waitUntil { done }
        assertFalse(File(path).exists())
    }

    @Test
    fun weChatCleanerChecksAccessListsAudioAndApksAndDeletesThroughMediaStore() {
        val (activity, _) = helperActivity()
        val weiXin = WeiXinCleanHelper(activity)
        // The app's uid is mapped to its package, so the app-ops mode below applies to this app.
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        shadowOf(app.packageManager).setPackagesForUid(app.applicationInfo.uid, app.packageName)
        ShadowEnvironment.addExternalDir("sdcard")
        // MODE_IGNORED refuses all-files access, so checkPass shows 没有权限 and finishes the
        // activity.
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_IGNORED)
        WeiXinCleanHelper.checkPass(activity)
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)

        var images = listOf<DeepCleanHelper.MediaFile>()
        var audio = listOf<DeepCleanHelper.AudioFile>()
        var complete = false
        weiXin.setOnFetchImagesListener { images = it }
        weiXin.setOnAudioListener { audio = it }
        // fetchWithAudio feeds the image and audio listeners, then calls the completion callback;
        // each wait pass advances the looper 500 ms so delayed posts run.
        weiXin.fetchWithAudio { complete = true }
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); complete }
        assertEquals(listOf("a.jpg"), images.map { it.name })
        assertEquals(listOf("c.mp3"), runBlocking { fetchAudioDeferred(weiXin) }.map { it.name })
        // The audio listener received the same list that a direct fetch returns.
        assertEquals(audio, runBlocking { fetchAudioDeferred(weiXin) })

        // A 5-byte APK exists on disk, but the provider holds no row for it.
        File(root, "Download/deep/x.apk").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(5)) }
        // The APK is still found, with its name and size, because the search reaches the file on
        // storage.
        val apks = runBlocking { weiXin.getAllApkFilesV2() }
        assertEquals(listOf("x.apk" to 5L), apks.map { it.name to it.size })
        // MediaStore lists no such APK, so nothing is deleted.
        runBlocking { deleteApkFiles(apks, weiXin) {} }
        // With no matching row, the media delete removes nothing and a failure toast is shown.
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast())

        // Images are deleted after the system's confirmation.
        var deleted = false
        // The images' deletion waits for the confirmation started below; the callback runs after
        // RESULT_OK.
        weiXin.deleteMediaFiles(images) { deleted = true }
        val confirm = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(confirm.intent, Activity.RESULT_OK, null)
        assertTrue(deleted)

        val documents = runBlocking { fetchDocumentDeferred(weiXin) }
        var removed = false
        // The first call deletes the PDF's row and shows 删除成功, leaving the document fetch empty.
        runBlocking { deleteFiles(documents, weiXin) { removed = true } }
        waitUntil { removed }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(runBlocking { fetchDocumentDeferred(weiXin) }.isEmpty())
        removed = false
        // The same list again finds nothing left to delete, so 删除失败 is shown.
        runBlocking { deleteFiles(documents, weiXin) { removed = true } }
        waitUntil { removed }
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast())
    }
}
