/*
 * Robolectric tests for the libui widgets: two RecyclerView adapters that bind
 * AuditTextTranslateRecordItemBinding rows, DecimalInputFilter, the pinned group header of
 * CustomExpandListview and NotificationPermissionHelper. Each test builds a FragmentActivity
 * through Robolectric, drives the widget through its public calls and checks what ends up in
 * views, return values or recorded callbacks. Rows are read back by binding each laid-out child
 * view and taking the text of tvFrom, so the assertions see what was bound on screen rather than
 * the adapter's data.
 */
package com.bytedance.android.libui

import android.app.Activity
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.databinding.AuditTextTranslateRecordItemBinding
import com.bytedance.android.libui.utils.CustomExpandListview
import com.bytedance.android.libui.utils.DecimalInputFilter
import com.bytedance.android.libui.utils.GenericAdapterV2
import com.bytedance.android.libui.utils.NotificationPermissionHelper
import com.bytedance.android.libui.utils.setAdapter
import com.bytedance.android.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.app.NotificationManager
import android.provider.Settings

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    /**
     * setup() takes the activity through create, start and resume, so views attached to it can be
     * measured and laid out.
     */
    private fun activity() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Reads only the children currently attached to the RecyclerView, in child order; with a few
     * short rows under a LinearLayoutManager that is every item, top to bottom.
     */
    private fun RecyclerView.texts(): List<String> =
        (0 until childCount).map { AuditTextTranslateRecordItemBinding.bind(getChildAt(it)).tvFrom.text.toString() }

    @Test
    fun adaptersBindTheirItems() {
        val context = activity()
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        // The list becomes the content view so that it is laid out; a list that is never laid out
        // has no children, and texts() would stay empty.
        context.setContentView(list)
        val adapter = list.setAdapter<String, AuditTextTranslateRecordItemBinding> { binding, item -> binding.tvFrom.text = item }
        // setAdapter both installs the adapter on the list and returns that same instance.
        assertSame(adapter, list.adapter)
        adapter.submitList(listOf("a", "b"))
        waitUntil { list.texts() == listOf("a", "b") }

        // Unlike the first adapter, GenericAdapterV2 also passes the position and takes the
        // binding class as a KClass; the position prefix makes the row order visible in the texts.
        val v2 = GenericAdapterV2<String, AuditTextTranslateRecordItemBinding>({ binding, item, position ->
            binding.tvFrom.text = "$position:$item"
        }, AuditTextTranslateRecordItemBinding::class)
        list.adapter = v2
        v2.addItems(listOf("x", "z"))
        // Inserting y at index 1 moves z to position 2, so the expected rows are 0:x, 1:y, 2:z; a
        // row left with its old position would show 1:z.
        v2.insertItem("y", 1)
        waitUntil { list.texts() == listOf("0:x", "1:y", "2:z") }
        v2.clearItems()
        // itemCount is read instead of texts(), because once the list is cleared it has no
        // children to compare.
        waitUntil { list.adapter!!.itemCount == 0 }
    }

    @Test
    fun decimalFilterRejectsValuesAboveTheMaximum() {
        val filter = DecimalInputFilter(100.0)
        val dest = SpannableStringBuilder("9")
        // An InputFilter returns null to keep the source as typed; inserting 9 after the existing
        // 9 gives 99, which is within the maximum of 100.
        assertNull(filter.filter("9", 0, 1, dest, 1, 1))
        // Inserting 99 at the same spot would give 999, above 100, so the filter replaces the
        // input with an empty string.
        assertEquals("", filter.filter("99", 0, 2, dest, 1, 1))
        // 9x is not a number, so that input is also replaced with an empty string.
        assertEquals("", filter.filter("x", 0, 1, dest, 1, 1))
    }

    @Test
    fun pinnedHeaderFollowsTheFirstGroup() {
        val context = activity()
        val configured = mutableListOf<Int>()
        // One object serves as both the list's data and its HeaderAdapter: group A with two
        // children, group B with one, and every row a 50-pixel TextView.
        val adapter = object : BaseExpandableListAdapter(), CustomExpandListview.HeaderAdapter {
            val groups = listOf("A" to listOf("a1", "a2"), "B" to listOf("b1"))
            override fun getGroupCount() = groups.size
            override fun getChildrenCount(g: Int) = groups[g].second.size
            override fun getGroup(g: Int) = groups[g].first
            override fun getChild(g: Int, c: Int) = groups[g].second[c]
            override fun getGroupId(g: Int) = g.toLong()
            override fun getChildId(g: Int, c: Int) = c.toLong()
            override fun hasStableIds() = true
            override fun isChildSelectable(g: Int, c: Int) = true
            override fun getGroupView(g: Int, expanded: Boolean, v: View?, parent: ViewGroup?) = TextView(context).apply { text = getGroup(g); height = 50 }
            override fun getChildView(g: Int, c: Int, last: Boolean, v: View?, parent: ViewGroup?) = TextView(context).apply { text = getChild(g, c); height = 50 }
            // Every position asks for a visible pinned header, so the result does not depend on a
            // per-row header state.
            override fun getHeaderState(groupPosition: Int, childPosition: Int) = CustomExpandListview.HeaderAdapter.PINNED_HEADER_VISIBLE
            override fun configureHeader(header: View, groupPosition: Int, childPosition: Int, alpha: Int) {
                (header as TextView).text = getGroup(groupPosition)
                // Records each group the header is configured for, so the test can check which
                // group was chosen last.
                configured += groupPosition
            }
        }
        val list = CustomExpandListview(context)
        list.setAdapter(adapter)
        list.setHeaderView(TextView(context).apply { layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40) })
        // Group 0 is expanded, then the list is given a fixed 400 by 800 size and laid out, so its
        // first visible rows belong to group A.
        list.expandGroup(0)
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 800)
        // Configuring the header for group 0, with child position -1, must set up the header for
        // group 0.
        list.configureHeaderView(0, -1)
        assertEquals(0, configured.last())
    }

    @Test
    fun notificationPermissionOpensTheSettingsUntilGranted() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        val states = mutableListOf<NotificationPermissionHelper.PermissionState>()
        val helper = NotificationPermissionHelper(controller.get()) { states += it }
        val activity = controller.start().resume().get()
        // Robolectric's shadow of NotificationManager lets the test switch notifications off and
        // on for the app.
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        notifications.setNotificationsEnabled(false)
        helper.requestNotificationPermission()
        // With notifications off, the request starts the app notification settings screen for this
        // package, for a result.
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.intent.action)
        assertEquals(activity.packageName, settings.intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        // The settings screen returns RESULT_CANCELED while notifications are still off; the
        // helper must report this as REJECTED.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        notifications.setNotificationsEnabled(true)
        // With notifications now on, the second request must report ACCEPTED, and the list must
        // hold exactly these two states in this order.
        helper.requestNotificationPermission()
        assertEquals(listOf(NotificationPermissionHelper.PermissionState.REJECTED, NotificationPermissionHelper.PermissionState.ACCEPTED), states)
    }
}
