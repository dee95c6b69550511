/*
 * Tests the main screen's tabs, the agreement links and the web page bridge. tab builds a fresh
 * AuditMainActivity, clicks a tab's radio button and runs the main looper once; tool then picks
 * that activity's single ToolFragment. The punch test seeds one stored record, checks the month
 * grid, punches today and rebuilds the tab to see the state kept. The link tests read the intent
 * each click starts. The web test loads a page in LibWebViewActivity, fires onPageFinished itself
 * and dispatches a bridge call.
 */
package com.bytedance.android

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.bytedance.android.databinding.AuditDayItemsBinding
import com.bytedance.android.fragment.ToolFragment
import com.bytedance.android.libui.ui.activity.AuditMainActivity
import com.bytedance.android.libui.ui.activity.LibWebViewActivity
import com.bytedance.android.libui.ui.fragment.WebViewFragment
import com.bytedance.android.libui.utils.HomeConst
import com.bytedance.android.libui.utils.HomeUtils
import com.bytedance.android.libui.web.CommonInterface
import com.bytedance.android.libui.utils.DateInfoUtils
import com.bytedance.android.utils.DailyPunchRecordUtils
import com.bytedance.android.utils.DailyRecord
import com.bytedance.android.wz.ui.activity.WelcomeActivity
import com.core.web.JsBridgeWebView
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
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TabsAndWebTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Each call builds a new activity, so a second call in one test acts as a restart that keeps
     * stored data. waitUntil { true } runs the main looper once so work posted by the click is
     * done.
     */
    private fun tab(id: Int): AuditMainActivity =
        Robolectric.buildActivity(AuditMainActivity::class.java).setup().get().also {
            it.findViewById<View>(id).performClick()
            waitUntil { true }
        }

    /**
     * single() fails unless the tab shows exactly one ToolFragment.
     */
    private fun AuditMainActivity.tool() = supportFragmentManager.fragments.filterIsInstance<ToolFragment>().single()

    @Test
    fun dailyPunchMarksTodayOncePerDay() {
        // Another day of the month was punched, and stored as today, on that day.
        val other = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, if (get(Calendar.DAY_OF_MONTH) == 1) 1 else -1) }
        // The other day stays in the current month: on the 1st it is the 2nd, and on the 15th it
        // is the 14th. The record is flagged isToday although it is for another day, and the grid
        // is still expected to draw it as a punched day and not as today.
        DailyPunchRecordUtils.insertRecord(app, DailyRecord(
            dayNumber = other.get(Calendar.DAY_OF_MONTH), date = DateInfoUtils.getStartTime(other),
            wasPunched = true, isToday = true, isPlaceHolder = false
        ))
        val tool = tab(com.bytedance.android.R.id.rb_tool).tool()
        val binding = tool.binding!!
        val today = Calendar.getInstance()
        // Blank cells before day 1 follow DAY_OF_WEEK, which counts Sunday as 1. A month that
        // starts on a Wednesday (4) has 3 leading cells, so with 31 days the grid holds 3 + 31 =
        // 34 items.
        val leading = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }.get(Calendar.DAY_OF_WEEK) - 1
        val cells = binding.rvDates.adapter!!
        assertEquals(leading + today.getActualMaximum(Calendar.DAY_OF_MONTH), cells.itemCount)
        // A lambda, so the cell is looked up again after each refresh. Day d sits at position
        // leading + d - 1, so the 15th with 3 leading cells is position 17.
        val todayCell = { AuditDayItemsBinding.bind(binding.rvDates.layoutManager!!.findViewByPosition(leading + today.get(Calendar.DAY_OF_MONTH) - 1)!!) }
        assertEquals(today.get(Calendar.DAY_OF_MONTH).toString(), todayCell().tvDay.text.toString())
        assertTrue(todayCell().tvDay.background != null)
        assertEquals(View.GONE, todayCell().ivDot.visibility)
        val otherCell = AuditDayItemsBinding.bind(binding.rvDates.layoutManager!!.findViewByPosition(leading + other.get(Calendar.DAY_OF_MONTH) - 1)!!)
        assertEquals(View.VISIBLE to null, otherCell.ivDot.visibility to otherCell.tvDay.background)
        // A blank first cell exists only when the month does not start on a Sunday, and its day
        // text is hidden.
        if (leading > 0) {
            assertEquals(View.GONE, AuditDayItemsBinding.bind(binding.rvDates.getChildAt(0)).tvDay.visibility)
        }

        binding.btnPunch.performClick()
        // The punch reaches the grid asynchronously, so the test waits for today's dot before
        // checking the button.
        waitUntil { todayCell().ivDot.visibility == View.VISIBLE }
        assertEquals("已打卡", binding.btnPunch.text.toString())
        assertFalse(binding.btnPunch.isEnabled)
        // Two records: the seeded one for the other day and today's new one.
        assertEquals(2, DailyPunchRecordUtils.fetchAllRecords(app).size)

        // After a restart the day stays punched.
        val again = tab(com.bytedance.android.R.id.rb_tool).tool().binding!!
        // The rebuilt tab reads the stored punch, so the button stays done and disabled.
        assertEquals("已打卡", again.btnPunch.text.toString())
        assertFalse(again.btnPunch.isEnabled)
    }

    @Test
    fun myTabOpensTheAgreementAndPolicy() {
        val main = tab(com.bytedance.android.R.id.rb_my)
        main.findViewById<TextView>(com.bytedance.android.R.id.user_private_uri).performClick()
        val agreement = shadowOf(main).nextStartedActivity
        assertEquals(LibWebViewActivity::class.java.name, agreement.component!!.className)
        assertEquals(HomeConst.URL_AGREEMENT, agreement.getStringExtra(HomeUtils.KEY_URL))
        main.findViewById<TextView>(com.bytedance.android.R.id.privacy_policy_uri).performClick()
        // Each nextStartedActivity call takes the next recorded intent, so this one belongs to the
        // policy click.
        assertEquals(HomeConst.URL_POLICY, shadowOf(main).nextStartedActivity.getStringExtra(HomeUtils.KEY_URL))
    }

    @Test
    fun agreementPopupLinksOpenTheChannelsPages() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // With no agreement stored, the fresh welcome activity shows the agreement popup. Its
        // policy link is found through Popups and opens the web page with URL and title extras.
        Popups.find<TextView>(com.bytedance.android.wz.R.id.privacy_policy_uri).performClick()
        val page = shadowOf(welcome).nextStartedActivity
        assertEquals(LibWebViewActivity::class.java.name, page.component!!.className)
        assertTrue(HomeConst.URL_POLICY.startsWith("https://"))
        assertEquals(HomeConst.URL_POLICY, page.getStringExtra(HomeUtils.KEY_URL))
        assertEquals("隐私政策", page.getStringExtra(HomeUtils.KEY_TITLE))
    }

    @Test
    fun webPageLoadsWithTheBridgeAndDispatchesCalls() {
        val main = Robolectric.buildActivity(AuditMainActivity::class.java).setup().get()
        LibWebViewActivity.start(main, "https://example.org/page", "页面")
        // The intent that LibWebViewActivity.start recorded is replayed to build the page
        // activity.
        val page = Robolectric.buildActivity(LibWebViewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().single()
        val web: JsBridgeWebView = fragment.webView!!
        assertEquals("https://example.org/page", shadowOf(web).lastLoadedUrl)
        // Exactly one registered interface object must be a CommonInterface, and it holds no
        // callBack before any call.
        val common = web.getJavascriptInterfaceList().map { it.`object` }.filterIsInstance<CommonInterface>().single()
        assertNull(common.callBack)
        assertTrue(shadowOf(web).getJavascriptInterface(web.getInnerJavascriptInterfaceName()) != null)

        // No page actually runs, so onPageFinished is called here directly. The client then
        // evaluates the script that defines the bridge object on window, which the shadow keeps as
        // the last evaluated script.
        shadowOf(web).webViewClient.onPageFinished(web as WebView, "https://example.org/page")
        val script = shadowOf(web).lastEvaluatedJavascript
        assertTrue(script.contains("window.${web.getJsBridgeName()} = {"))
        assertTrue(script.contains("onBackClick: function()"))

        // The dispatch names the interface class, the method, an empty argument string and a
        // callback id. onBackClick is expected to finish the page activity.
        web.nativeDispatch(CommonInterface::class.java.name, "onBackClick", "", "cb1")
        assertTrue(page.isFinishing)
    }
}
