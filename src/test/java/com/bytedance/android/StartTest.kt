/*
 * Checks the welcome path when the policy was already agreed to. The stored agreement flag is
 * written before the activity is built. Three seconds of main-looper time must then fill the
 * progress bar to 100 and start AuditMainActivity while the welcome activity finishes itself.
 */
package com.bytedance.android

import android.os.Looper
import com.bytedance.android.libui.ui.activity.AuditMainActivity
import com.bytedance.android.libui.utils.SPUtils
import com.bytedance.android.wz.app.App
import com.bytedance.android.wz.ui.activity.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun welcomeFillsProgressThenOpensMain() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        SPUtils.put(app, "sp_is_agree_policy", true)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // The app tracks the activity last resumed.
        assertSame(welcome, App.getCurActivity())
        // This is virtual time on the main looper, so the timed progress runs at once. The
        // progress bar must reach 100 within these three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(100, welcome.binding.progressBar.progress)
        val next = shadowOf(welcome).nextStartedActivity
        assertEquals(AuditMainActivity::class.java.name, next.component?.className)
        assertTrue(welcome.isFinishing)
    }
}
