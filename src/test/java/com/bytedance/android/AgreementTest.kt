/*
 * Runs WelcomeActivity under Robolectric to check the consent popup. Nothing starts until the
 * popup is answered. Consent stores sp_is_agree_policy and leads to AuditMainActivity, and a
 * second launch skips the popup and goes on by itself.
 */
package com.bytedance.android

import android.os.Looper
import android.widget.TextView
import com.bytedance.android.libui.ui.activity.AuditMainActivity
import com.bytedance.android.libui.ui.activity.LibWebViewActivity
import com.bytedance.android.libui.utils.HomeConst
import com.bytedance.android.libui.utils.HomeUtils
import com.bytedance.android.libui.utils.SPUtils
import com.bytedance.android.wz.R
import com.bytedance.android.wz.ui.activity.WelcomeActivity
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AgreementTest {
    @Test
    fun agreeStoresTheFlagAndGoesOnAndThePopupDoesNotReturn() {
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        val welcome = controller.get()
        // Runs the main looper's tasks due within 3 seconds of clock, so any delayed start would
        // already have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The popup holds the start until the user answers.
        assertNull(shadowOf(welcome).nextStartedActivity)
        // Popups walks the views of every window, the popup's included.
        val consent = Popups.find<TextView>(R.id.tv_consent)
        consent.performClick()
        assertTrue(SPUtils.getBoolean(app, "sp_is_agree_policy", false))
        // The start that follows consent happens within 4 seconds of clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(AuditMainActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component?.className)

        // A fresh activity in the same test sees the stored flag, so no popup appears.
        val again = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        assertNull(Popups.findOrNull<TextView>(R.id.tv_consent))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(AuditMainActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
    }
}
