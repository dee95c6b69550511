package com.bytedance.android.libui.utils

import android.os.Bundle

/**
 * The page each tab shows, by variant: a variant maps to the ARouter path of its fragment, or to
 * "" for a web page whose arguments come from the matching bundle. A variant not listed gets
 * DefaultFragment.
 */
object HomeUtils {
    /** Bundle keys that WebViewFragment reads. */
    const val KEY_URL = "url"
    const val KEY_TITLE = "title"

    /** Variants whose connect tab is a web page. */
    private val connectQAGroup = setOf<String>()

    fun getConnectConditions(): Map<String, String> =
        mapOf(VariantNameConst.LIU_LIANG_TYPE_NAME to "/liuliang/fragment/connectfragment")

    fun getAssistantConditions(): Map<String, String> =
        mapOf(VariantNameConst.LIU_LIANG_TYPE_NAME to "/liuliang/fragment/assistantfragment")

    fun getToolConditions(): Map<String, String> =
        mapOf(VariantNameConst.LIU_LIANG_TYPE_NAME to "/liuliang/fragment/toolfragment")

    fun getCleanConditions(): Map<String, String> = emptyMap()

    fun getThirdConditions(): Map<String, String> = emptyMap()

    fun isConnectQAGroup(variant: String) = variant in connectQAGroup

    fun getAssistBundle(variant: String): Bundle? = null

    fun getCleanBundle(variant: String): Bundle? = null

    fun getToolBundle(variant: String): Bundle? = null

    fun webBundle(url: String, title: String) = Bundle().apply {
        putString(KEY_URL, url)
        putString(KEY_TITLE, title)
    }
}
