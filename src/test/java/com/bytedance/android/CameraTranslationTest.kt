/*
 * Robolectric tests of camera translation with native graphics, where StandInRule's server
 * receives the translate requests. One drives the ConnectFragment button through its dialog and
 * the CAMERA permission request before CameraActivity opens. The other captures the preview and
 * checks both the picture shown and the request sent.
 */
package com.bytedance.android

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView
import com.bytedance.android.activity.CameraActivity
import com.bytedance.android.fragment.ConnectFragment
import com.bytedance.android.libui.ui.activity.AuditMainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraTranslationTest {
    @get:Rule
    val standIn = StandInRule()
    /**
     * A getter, so each use reads the rule's current server.
     */
    private val server get() = standIn.server
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun cameraPermissionIsAskedBeforeTheCameraOpens() {
        val main = Robolectric.buildActivity(AuditMainActivity::class.java).setup().get()
        val connect = main.supportFragmentManager.fragments.filterIsInstance<ConnectFragment>().single()
        connect.binding!!.goLivePicTranslate.performClick()
        // The tap first shows a dialog; its confirm button leads to the permission request.
        Popups.find<TextView>(com.bytedance.android.R.id.confirm_button).performClick()
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // The system's permission screen opens, not the camera.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).nextStartedActivity.action)

        // Granting alone is not enough: the result is passed on by hand, and the second tap then
        // opens CameraActivity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        connect.binding!!.goLivePicTranslate.performClick()
        assertEquals(CameraActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun captureTranslatesTheFrameAndRetakeReturnsToThePreview() {
        val camera = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        // The preview frame before capture, the reference for the translated pixels.
        val frame = camera.binding.previewView.bitmap!!
        camera.binding.btnAction.performClick()
        assertEquals(View.GONE, camera.binding.openCameraLayout.visibility)
        assertEquals(View.VISIBLE, camera.binding.photoImage.visibility)
        // Away from the frame's time stamp, the translated picture is the frame with its colours inverted.
        val x = frame.width * 5 / 8
        val y = frame.height / 4
        val inverted = frame.getPixel(x, y) xor 0x00FFFFFF
        // Polled, since the translated picture is shown only after the request completes.
        waitUntil {
            val shown = (camera.binding.photoImage.drawable as BitmapDrawable).bitmap
            shown.getPixel(x, y) == inverted
        }
        // single() also checks that the capture made exactly one request.
        assertEquals("zh", org.json.JSONObject(server.requests.single().body.clone().readUtf8()).getString("TargetLanguage"))

        camera.binding.remakeBtn.performClick()
        assertEquals(View.VISIBLE, camera.binding.openCameraLayout.visibility)
        assertEquals(View.GONE, camera.binding.photoImage.visibility)
    }
}
