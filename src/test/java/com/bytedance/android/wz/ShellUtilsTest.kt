/*
 * Robolectric tests for the wz utility helpers: image loading through GlideHelper, ToastHelper,
 * PermissionsUtils, the proxy and USB debugging checks, manifest meta-data, DateUtils, Logger and
 * a bottom popup built on BaseBodyPopup. The tests change shared state in the Robolectric
 * environment, such as global settings, system properties, the package's meta-data and granted
 * permissions. They then read the helpers' answers back directly or through shadows: ShadowToast,
 * ShadowLog and the permissions the activity requested. System properties belong to the whole JVM,
 * so the proxy test clears them in a finally block.
 */
package com.bytedance.android.wz

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.request.RequestOptions
import com.bytedance.android.Popups
import com.bytedance.android.waitUntil
import com.bytedance.android.wz.ui.base.BaseBodyPopup
import com.bytedance.android.wz.utils.DateUtils
import com.bytedance.android.wz.utils.GlideHelper
import com.bytedance.android.wz.utils.Logger
import com.bytedance.android.wz.utils.ManifestMetaData
import com.bytedance.android.wz.utils.PermissionsUtils
import com.bytedance.android.wz.utils.SafeCheckUtil
import com.bytedance.android.wz.utils.ToastHelper
import com.bytedance.android.wz.utils.UsbUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ShellUtilsTest {
    /**
     * Read on each access, so each test sees the application Robolectric created for that test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Writes a blank 8 by 8 RGB image in the given ImageIO format into the cache directory, giving
     * Glide a real file it can decode.
     */
    private fun image(name: String, format: String) = File(app.cacheDir, name).apply {
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), format, this)
    }

    @Test
    fun glideLoadsStillGifAndRoundImages() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val views = List(3) { ImageView(activity) }
        // Glide loads at the size the view is laid out with.
        activity.setContentView(android.widget.LinearLayout(activity).apply {
            views.forEach { addView(it, android.widget.LinearLayout.LayoutParams(40, 40)) }
        })
        GlideHelper.showImage(activity, image("a.png", "png"), views[0])
        GlideHelper.showImageGif(activity, image("b.gif", "gif"), views[1])
        GlideHelper.showImageRotundity(activity, image("c.png", "png"), RequestOptions.circleCropTransform(), views[2])
        // All three views must end up with a drawable; the gif file must decode into Glide's
        // GifDrawable, which is matched by simple class name.
        waitUntil { views.all { it.drawable != null } }
        assertEquals("GifDrawable", views[1].drawable.javaClass.simpleName)
    }

    @Test
    fun toastsShowTheirTextInTheCustomLayout() {
        // An empty string must show no toast at all.
        ToastHelper.showToast("")
        assertNull(ShadowToast.getLatestToast())
        ToastHelper.showToast(R.string.app_name)
        val toast = ShadowToast.getLatestToast()
        // The toast uses a custom view whose tv_toast holds the text that the string resource
        // resolves to.
        assertEquals(app.getString(R.string.app_name), toast.view!!.findViewById<TextView>(R.id.tv_toast).text.toString())
        assertEquals(Gravity.CENTER, toast.gravity)
    }

    @Test
    fun permissionsAreRequestedAndTheirResultReported() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val results = mutableListOf<String>()
        val listener = object : PermissionsUtils.PermissionsListener {
            override fun getSucceed() { results += "succeed" }
            override fun getFail() { results += "fail" }
        }
        // CAMERA is not yet granted here, so checkPermissions requests it from the activity.
        PermissionsUtils.checkPermissions(activity, listener, Manifest.permission.CAMERA)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // Results are fed back by request code: a denied result must call getFail and a granted
        // one getSucceed.
        PermissionsUtils.onRequestPermissionsResult(request.requestCode, intArrayOf(PackageManager.PERMISSION_DENIED))
        PermissionsUtils.onRequestPermissionsResult(request.requestCode, intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Now that the app holds CAMERA, checking again reports success, which is the third entry
        // in the expected list.
        PermissionsUtils.checkPermissions(activity, listener, Manifest.permission.CAMERA)
        assertEquals(listOf("fail", "succeed", "succeed"), results)
    }

    @Test
    fun safetyChecksProxyAndUsbDebugging() {
        // With default settings and no proxy properties set, neither check reports a risk.
        assertFalse(SafeCheckUtil.isUnSafe())
        assertFalse(UsbUtil.isOpenDebug())
        // Turning on developer settings alone is enough for isOpenDebug to return true.
        Settings.Global.putInt(app.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1)
        assertTrue(UsbUtil.isOpenDebug())
        Settings.Global.putInt(app.contentResolver, Settings.Global.ADB_ENABLED, 1)
        assertTrue(SafeCheckUtil.isUnSafe())
        // ADB is switched off again, so the last check runs with ADB off and a proxy host and port
        // set.
        Settings.Global.putInt(app.contentResolver, Settings.Global.ADB_ENABLED, 0)
        System.setProperty("http.proxyHost", "proxy.invalid")
        System.setProperty("http.proxyPort", "8080")
        try {
            assertTrue(SafeCheckUtil.isUnSafe())
        } finally {
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
        }
    }

    @Test
    fun metaDataDatesAndLogs() {
        // The meta-data goes straight into the package info Robolectric keeps for the app, so
        // ManifestMetaData reads these values as if the manifest declared them.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putInt("LEVEL", 3); putBoolean("DEBUG", true); putString("NAME", "wz") }
        assertEquals(3, ManifestMetaData.getInt(app, "LEVEL"))
        assertTrue(ManifestMetaData.getBoolean(app, "DEBUG"))
        assertEquals("wz", ManifestMetaData.getString(app, "NAME"))
        // A missing key gives the string "null", not a null reference.
        assertEquals("null", ManifestMetaData.getString(app, "MISSING"))

        val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // The current time is given in the yyyy-MM-dd HH:mm:ss form that isToday is expected to
        // accept.
        assertTrue(DateUtils.isToday(now.format(Date())))
        // 400 days back, at 86,400,000 ms per day, can never be today.
        assertFalse(DateUtils.isToday(now.format(Date(System.currentTimeMillis() - 86_400_000L * 400))))

        Logger.e("broken")
        // Logger.e must log at ERROR level under the tag android-wz; the last entry for that tag
        // is compared as a level and message pair.
        assertEquals(Log.ERROR to "broken", ShadowLog.getLogsForTag("android-wz").last().let { it.type to it.msg })
    }

    /**
     * A minimal BaseBodyPopup whose content is the toast layout, so tv_toast can be looked up once
     * the popup shows.
     */
    class SheetPopup(activity: FragmentActivity) : BaseBodyPopup(activity) {
        override fun getLayoutId() = R.layout.toast_custom_layout
    }

    @Test
    fun bodyPopupShowsItsLayoutAtTheBottom() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val popup = SheetPopup(activity)
        popup.show()
        // After show() the layout's tv_toast must be findable and shown, and the popup's gravity
        // must be BOTTOM.
        assertTrue(Popups.find<TextView>(R.id.tv_toast).isShown)
        assertEquals(Gravity.BOTTOM, popup.popupGravity)
    }
}
