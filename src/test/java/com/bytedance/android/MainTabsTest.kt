/*
 * Robolectric tests of AuditMainActivity's bottom tabs and back handling. Each tab shows its
 * fragment in content_frame and keeps it. A new intent to the activity switches to the assistant
 * tab, and two quick back presses move the task back without finishing.
 */
package com.bytedance.android

import android.content.Intent
import android.os.Looper
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import com.bytedance.android.fragment.AssistantFragment
import com.bytedance.android.fragment.ConnectFragment
import com.bytedance.android.fragment.ToolFragment
import com.bytedance.android.libui.R
import com.bytedance.android.libui.ui.activity.AuditMainActivity
import com.bytedance.android.libui.ui.fragment.AuditMyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    /**
     * Idles the main looper so pending fragment transactions commit first; single throws unless
     * exactly one unhidden fragment sits in content_frame.
     */
    private fun AuditMainActivity.shown(): Fragment {
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.fragments.single { it.id == R.id.content_frame && !it.isHidden }
    }

    @Test
    fun eachTabShowsItsRoutedFragment() {
        val controller = Robolectric.buildActivity(AuditMainActivity::class.java).setup()
        val main = controller.get()
        assertTrue(main.shown() is ConnectFragment)
        val tabs = listOf(
            R.id.rb_assistant to AssistantFragment::class.java,
            R.id.rb_tool to ToolFragment::class.java,
            R.id.rb_my to AuditMyFragment::class.java,
            R.id.rb_connect to ConnectFragment::class.java,
        )
        // Ends on connect, the start tab, so every click switches away from the fragment shown
        // before it.
        for ((tab, page) in tabs) {
            main.findViewById<RadioButton>(tab).performClick()
            assertEquals(page, main.shown().javaClass)
        }
        // Each tab keeps its one fragment.
        assertEquals(4, main.supportFragmentManager.fragments.count { it.id == R.id.content_frame })

        // Delivers onNewIntent to the same activity; this plain intent carries no extras, yet it
        // selects assistant.
        controller.newIntent(Intent(main, AuditMainActivity::class.java))
        assertTrue(main.shown() is AssistantFragment)
        assertTrue(main.findViewById<RadioButton>(R.id.rb_assistant).isChecked)
    }

    @Test
    fun twoBackPressesWithinTwoSecondsSendTheTaskBack() {
        val main = Robolectric.buildActivity(AuditMainActivity::class.java).setup().get()
        // The first press only arms the second one; the activity neither finishes nor moves back.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        assertFalse(shadowOf(main).isTaskMovedToBack)
        main.onBackPressed()
        assertTrue(shadowOf(main).isTaskMovedToBack)
    }
}
