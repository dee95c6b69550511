/*
 * Bridge for page scripts in a WebView: both annotated methods close the host activity, and
 * `resume` is a `javascript:` URL that calls the page's `onResume`.
 */
package com.bytedance.android.libui.web

import android.webkit.JavascriptInterface
import androidx.fragment.app.FragmentActivity
import com.core.web.JsCallbackRequest

class CommonInterface(private val activity: FragmentActivity) {
    private var callback :JsCallbackRequest? = null
    companion object {
        private const val TAG = "CommonInterface"
    }

    @JavascriptInterface
    fun onBackClick() {
        activity.finish()
    }

    val resume:String get() =  "javascript:onResume()"
    /**
     * Exposes the private `callback` field read-only; no code here assigns it, so it stays null.
     */
    val callBack: JsCallbackRequest?
        get() = callback;


    @JavascriptInterface
    fun finishOnBackClick() {
        activity.finish()
    }


}
