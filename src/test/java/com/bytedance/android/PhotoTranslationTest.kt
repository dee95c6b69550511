/*
 * Robolectric tests of photo translation with native graphics, a media provider registered in
 * setUp and StandInRule's server. They cover the all-files dialog leading to its settings screen,
 * and the storage request below API 30 with its denial count and interval. They also cover the
 * full path from the ConnectFragment button through the album to a translated photo. Photos are
 * solid 40 by 40 PNGs, listed in the provider with a taken time.
 */
package com.bytedance.android

import android.Manifest
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.android.activity.PhotoAlbumActivity
import com.bytedance.android.activity.PhotoTranslationActivity
import com.bytedance.android.fragment.ConnectFragment
import com.bytedance.android.libui.ui.activity.AuditMainActivity
import com.bytedance.android.libui.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoTranslationTest {
    @get:Rule
    val standIn = StandInRule()
    private val server get() = standIn.server
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Registers TestMediaProvider under the MediaStore authority, so the inserts in photo go
        // to it and the album reads from it.
        Robolectric.setupContentProvider(TestMediaProvider::class.java, MediaStore.AUTHORITY)
        // The host knows which package runs under the app's uid.
        shadowOf(app.packageManager).setPackagesForUid(app.applicationInfo.uid, app.packageName)
        // Gives the app an external storage directory.
        ShadowEnvironment.addExternalDir("sdcard")
    }

    /** A solid PNG in the app's files, listed by the media provider as taken at [taken]. */
    private fun photo(name: String, rgb: Int, taken: Long): Uri {
        // The file goes in filesDir; the provider row points at it through DATA, and DATE_TAKEN
        // sets the album's order.
        val file = File(app.filesDir, name)
        val image = BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 40) for (y in 0 until 40) image.setRGB(x, y, rgb)
        ImageIO.write(image, "png", file)
        // The !! fails the test if the provider returns no Uri.
        return app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, android.content.ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.DATA, file.path)
            put(MediaStore.Images.Media.DATE_TAKEN, taken)
        })!!
    }

    /**
     * Sets the MANAGE_EXTERNAL_STORAGE app op for the app's uid; the tests use MODE_ALLOWED for
     * granted and MODE_IGNORED for not granted.
     */
    private fun allFilesAccess(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)

    private fun connectTab(): Pair<AuditMainActivity, ConnectFragment> {
        val main = Robolectric.buildActivity(AuditMainActivity::class.java).setup().get()
        // single() fails unless exactly one ConnectFragment is attached.
        return main to main.supportFragmentManager.fragments.filterIsInstance<ConnectFragment>().single()
    }

    @Test
    fun withoutAllFilesAccessTheDialogLeadsToItsSettings() {
        // Registers a settings activity whose filter matches the all-files action with a package:
        // URI and the DEFAULT category, so the intent the app starts resolves.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName("com.android.settings", "AllFiles"))
        shadowOf(app.packageManager).addIntentFilterForActivity(
            ComponentName("com.android.settings", "AllFiles"),
            IntentFilter(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION).apply {
                addDataScheme("package")
                addCategory(Intent.CATEGORY_DEFAULT)
            }
        )
        // No all-files access, so the dialog appears.
        allFilesAccess(AppOpsManager.MODE_IGNORED)
        val (main, connect) = connectTab()
        connect.binding!!.goPicTranslate.performClick()
        Popups.find<TextView>(com.bytedance.android.R.id.confirm_button).performClick()
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.action)
        // The data names this app, so settings opens on its entry.
        assertEquals("package:${app.packageName}", settings.dataString)
    }

    @Test
    fun belowApi30StorageIsAskedForAtMostTwiceAndNotWithinTheInterval() {
        val (main, connect) = connectTab()
        // The path that API 29 and lower take after the tap on 拍照翻译.
        val request = ConnectFragment::class.java.getDeclaredMethod("requestReadWritePermission").apply { isAccessible = true }
        request.invoke(connect)
        // The first request shows the explaining dialog before asking.
        Popups.find<TextView>(com.bytedance.android.R.id.confirm_button).performClick()
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        // The first denial of both permissions starts the interval.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))

        // Asked again within the interval: only the hint.
        request.invoke(connect)
        assertEquals("无法读取文件信息，\n请手动开启外部存储权限", ShadowToast.getTextOfLatestToast())
        assertTrue(Popups.findOrNull<TextView>(com.bytedance.android.R.id.confirm_button) == null)

        // A second denial is remembered across starts.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertEquals(2, SPUtils.getInt(app, "read_permissions_frequency"))

        // With both permissions granted, the same call opens the album at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        request.invoke(connect)
        assertEquals(PhotoAlbumActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun pickTheNewestPhotoAndShowItsTranslation() {
        // Inserted out of time order (1000, 3000, 2000), so the album's newest-first order, new,
        // mid, old, differs from insertion order.
        photo("old.png", 0x00FF00, 1_000)
        val newest = photo("new.png", 0xFF0000, 3_000)
        photo("mid.png", 0x0000FF, 2_000)
        // With all-files access the tap opens the album directly, without the dialog.
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        val (main, connect) = connectTab()
        connect.binding!!.goPicTranslate.performClick()
        val albumIntent = shadowOf(main).nextStartedActivity
        assertEquals(PhotoAlbumActivity::class.java.name, albumIntent.component!!.className)

        val album = Robolectric.buildActivity(PhotoAlbumActivity::class.java, albumIntent).setup().get()
        val grid = album.binding.photoRecyclerView
        // The grid fills asynchronously, so this polls.
        waitUntil { grid.childCount == 3 }
        // Each cell shows its photo, newest first.
        val cell = grid.getChildAt(0).findViewById<ImageView>(com.bytedance.android.R.id.image)
        // The red PNG 0xFF0000 decodes opaque, so its centre pixel reads 0xFFFF0000.
        waitUntil { (cell.drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) == 0xFFFF0000.toInt() } == true }
        // Selects the first cell, the newest photo.
        grid.getChildAt(0).performClick()
        album.binding.gotoPhotoTranslation.performClick()
        val open = shadowOf(album).nextStartedActivity
        // The photo is passed as its Uri string.
        assertEquals(newest.toString(), open.getStringExtra(PhotoTranslationActivity.PHOTO_URI))

        val controller = Robolectric.buildActivity(PhotoTranslationActivity::class.java, open).setup()
        val translation = controller.get()
        val view = translation.binding.photoImage
        // 0xFF0000 xor 0xFFFFFF is 0x00FFFF, so the centre turns opaque cyan 0xFF00FFFF once the
        // server's translation, the colour-inverted photo, is shown.
        waitUntil { server.requests.isNotEmpty() && (view.drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) == 0xFF00FFFF.toInt() } == true }

        translation.binding.remakeBtn.performClick()
        // Retake returns to the album and closes the translation screen.
        assertEquals(PhotoAlbumActivity::class.java.name, shadowOf(translation).nextStartedActivity.component!!.className)
        assertTrue(translation.isFinishing)
    }
}
