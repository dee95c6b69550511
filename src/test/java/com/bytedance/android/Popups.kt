package com.bytedance.android

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import org.robolectric.Shadows.shadowOf

/**
 * Looks up views in every window on screen: activities, dialogs and popups. It walks the views
 * itself, as BasePopup's decor does not pass findViewById on to the popup's content.
 */
object Popups {
    fun roots(): List<View> = WindowManagerGlobal.getInstance().also {
        shadowOf(Looper.getMainLooper()).idle()
    }.let { global ->
        global.viewRootNames.mapNotNull { global.getRootView(it) }
    }

    private fun walk(view: View): Sequence<View> = sequence {
        yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(walk(view.getChildAt(i)))
    }

    /** The shown views with this id, topmost window first. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findAll(id: Int): List<T> =
        roots().asReversed().asSequence().flatMap { walk(it) }.filter { it.id == id && it.isShown }.toList() as List<T>

    fun <T : View> findOrNull(id: Int): T? = findAll<T>(id).firstOrNull()

    fun <T : View> find(id: Int): T = findOrNull(id) ?: error("no view on screen with id $id")
}
