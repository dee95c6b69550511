/*
 * Tests the fast text translation screen against the server that StandInRule starts for each test.
 * translate builds FastTranslationActivity, types the text and clicks confirm. Because the reply
 * arrives from another thread, tests then waitUntil the result view is filled. The expected
 * results read as the source text prefixed by the bracketed target code, zh-Hant unless another
 * language is picked. Other tests cover the language picker, blank input, a failed call, and how
 * stored history and favourites feed ConnectFragment and AssistantFragment.
 */
package com.bytedance.android

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.activity.FastTranslationActivity
import com.bytedance.android.databinding.AuditTextTranslateFavoriteItemBinding
import com.bytedance.android.fragment.AssistantFragment
import com.bytedance.android.fragment.ConnectFragment
import com.bytedance.android.libui.ui.activity.AuditMainActivity
import com.bytedance.android.libui.utils.ServiceHost
import com.bytedance.android.utils.FavoriteRecordsUtils
import com.bytedance.android.utils.TextTranslateRecordsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TextTranslationTest {
    @get:Rule
    val standIn = StandInRule()
    /**
     * Read through the rule each time, because before() assigns a new server for every test.
     */
    private val server get() = standIn.server
    private val app get() = RuntimeEnvironment.getApplication()

    private fun translate(text: String): FastTranslationActivity {
        val activity = Robolectric.buildActivity(FastTranslationActivity::class.java).setup().get()
        activity.binding.edtInitialChat.setText(text)
        activity.binding.btnConfirm.performClick()
        return activity
    }

    @Test
    fun translatesCopiesFavouritesAndClears() {
        val activity = translate("你好")
        waitUntil { activity.binding.tvTo.text.isNotEmpty() }
        assertEquals("[zh-Hant] 你好", activity.binding.tvTo.text.toString())
        assertEquals(View.VISIBLE, activity.binding.newChatConversationLayout.visibility)

        activity.binding.btnCopy.performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("[zh-Hant] 你好", clipboard.primaryClip!!.getItemAt(0).text)

        activity.binding.btnFavorite.performClick()
        // single() fails unless the favourite click stored exactly one record. The source text and
        // the translation sit in fields named sourceLang and targetLang, and the language code
        // sits in targetLangCode.
        val favourite = FavoriteRecordsUtils.fetchAllRecords(app).single()
        assertEquals("你好" to "[zh-Hant] 你好", favourite.sourceLang to favourite.targetLang)
        assertEquals("zh-Hant", favourite.targetLangCode)

        // Clearing brings back the input field, empty.
        activity.binding.ivClear.performClick()
        assertEquals(View.VISIBLE, activity.binding.edtInitialChat.visibility)
        assertEquals("", activity.binding.edtInitialChat.text.toString())
    }

    @Test
    fun pickerListsCommonLanguagesFirstAndSetsTheTarget() {
        val activity = Robolectric.buildActivity(FastTranslationActivity::class.java).setup().get()
        activity.binding.btnTarget.performClick()
        val names = Popups.findAll<TextView>(com.bytedance.android.R.id.languageText)
        // The first four picker rows are compared as a set, so their order among themselves does
        // not matter. The click then goes to the row, which is the text view's parent, rather than
        // to the text.
        assertEquals(setOf("中文(简体)", "英语", "韩语", "日语"), names.take(4).map { it.text.toString() }.toSet())
        (names.first { it.text == "英语" }.parent as View).performClick()
        assertEquals("英语", activity.binding.btnTarget.text.toString())

        activity.binding.edtInitialChat.setText("你好")
        activity.binding.btnConfirm.performClick()
        waitUntil { activity.binding.tvTo.text.isNotEmpty() }
        assertEquals("[en] 你好", activity.binding.tvTo.text.toString())
    }

    @Test
    fun blankInputSendsNothing() {
        translate("   ")
        // One pass of the main looper lets any request start before the server's log is checked.
        waitUntil { true }
        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun aFailedCallShowsAToast() {
        // Set after the rule's before(), so this test points at port 1 on the local host, where
        // the call is expected to fail. The rule's after() still clears the property.
        System.setProperty(ServiceHost.PROPERTY, "http://127.0.0.1:1/")
        val activity = translate("hello")
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("翻译失败", ShadowToast.getTextOfLatestToast())
        // After the failure the confirm button is enabled again, so the user can retry.
        assertTrue(activity.binding.btnConfirm.isEnabled)
    }

    @Test
    fun historyListsEveryTranslationNewestFirst() {
        val main = Robolectric.buildActivity(AuditMainActivity::class.java).setup().get()
        val connect = main.supportFragmentManager.fragments.filterIsInstance<ConnectFragment>().single()
        assertEquals(View.VISIBLE, connect.binding!!.emptyLayout.visibility)
        // Each translation waits for its result before the next one starts, so the records are
        // stored in a known order.
        for (text in listOf("one", "two")) {
            val activity = translate(text)
            waitUntil { activity.binding.tvTo.text.isNotEmpty() }
        }
        // Newest first: "two" comes before "one".
        assertEquals(listOf("two", "one"), TextTranslateRecordsUtils.fetchAllRecords(app).map { it.sourceLang })
        // Called directly, because the main activity is never paused and resumed while the
        // translations run, and the fragment reloads its list on resume.
        connect.onResume()
        waitUntil { connect.binding!!.rvHistory.adapter!!.itemCount == 2 }
        assertEquals(View.GONE, connect.binding!!.emptyLayout.visibility)
    }

    @Test
    fun favouritesTabListsAndRemovesFavourites() {
        val activity = translate("hello")
        waitUntil { activity.binding.tvTo.text.isNotEmpty() }
        activity.binding.btnFavorite.performClick()

        val main = Robolectric.buildActivity(AuditMainActivity::class.java).setup().get()
        main.findViewById<View>(com.bytedance.android.R.id.rb_assistant).performClick()
        // The tab click adds the fragment through the fragment manager, so the test waits until it
        // is attached.
        waitUntil { main.supportFragmentManager.fragments.any { it is AssistantFragment } }
        val favourites = main.supportFragmentManager.fragments.filterIsInstance<AssistantFragment>().single()
        val list: RecyclerView = favourites.binding!!.rvFavorites
        waitUntil { list.childCount == 1 }
        val row = AuditTextTranslateFavoriteItemBinding.bind(list.getChildAt(0))
        assertEquals("hello", row.tvFrom.text.toString())
        // The row shows the target language's name, not the zh-Hant code stored with the record.
        assertEquals("中文(繁体)", row.tvToLang.text.toString())
        row.btnCopy.performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("[zh-Hant] hello", clipboard.primaryClip!!.getItemAt(0).text)
        // On a favourite row this button removes the entry, both from storage and from the list.
        row.btnFavorite.performClick()
        waitUntil { list.adapter!!.itemCount == 0 }
        assertTrue(FavoriteRecordsUtils.fetchAllRecords(app).isEmpty())
        assertEquals(View.VISIBLE, favourites.binding!!.emptyLayout.visibility)
    }
}
