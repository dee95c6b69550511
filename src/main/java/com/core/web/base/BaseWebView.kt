package com.core.web.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import com.bytedance.android.libui.web.CommonInterface
import com.core.web.JavascriptInterfaceBean
import com.core.web.JsBridgeScriptBuilder
import org.json.JSONObject

/**
 * A WebView with a JavaScript bridge: the objects in getJavascriptInterfaceList() (CommonInterface
 * first, when the view lives in a FragmentActivity) get one function per @JavascriptInterface
 * method on window[getJsBridgeName()], injected when a page finishes loading. Each call reaches
 * nativeDispatch through the inner interface, which invokes the named method with the call's
 * data and answers the page's callback with {code: 0, data} (or code 1 and the error).
 */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
open class BaseWebView : WebView {
    private val javascriptInterfaceList = mutableListOf<JavascriptInterfaceBean>()

    constructor(context: Context) : super(context) { setUp() }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { setUp() }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setUp()
    }

    open fun getJsBridgeName() = "JsBridge"

    open fun getInnerJavascriptInterfaceName() = "JsBridgeInner"

    /** The window expression that holds the inner interface when the current window does not. */
    open fun getWindowExpression() = "window.top"

    fun getJavascriptInterfaceList(): List<JavascriptInterfaceBean> = javascriptInterfaceList

    fun addJavascriptInterfaceBean(obj: Any, name: String? = null) {
        javascriptInterfaceList.add(JavascriptInterfaceBean(obj, name))
    }

    private fun setUp() {
        settings.javaScriptEnabled = true
        findActivity(context)?.let { addJavascriptInterfaceBean(CommonInterface(it), "common") }
        addJavascriptInterface(InnerInterface(), getInnerJavascriptInterfaceName())
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                evaluateJavascript(JsBridgeScriptBuilder(this@BaseWebView).buildScript(), null)
            }
        }
    }

    private fun findActivity(context: Context): FragmentActivity? = when (context) {
        is FragmentActivity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }

    /**
     * Invokes methodName of the registered object of class className, with data when the method
     * takes a parameter; returns its result as text, or null when there is no such method.
     */
    fun nativeDispatch(className: String, methodName: String, data: String?, cbId: String?): String? {
        val target = javascriptInterfaceList.firstOrNull { it.`object`.javaClass.name == className }
            ?: return null
        val method = target.`object`.javaClass.methods.firstOrNull {
            it.name == methodName && it.isAnnotationPresent(JavascriptInterface::class.java)
        } ?: return null
        val answer = JSONObject()
        val result = try {
            val value = if (method.parameterTypes.isEmpty()) method.invoke(target.`object`)
            else method.invoke(target.`object`, data)
            answer.put("code", 0).put("data", value ?: "")
            value?.toString()
        } catch (e: Exception) {
            answer.put("code", 1).put("data", (e.cause ?: e).toString())
            null
        }
        if (!cbId.isNullOrEmpty()) post {
            evaluateJavascript("window.${getJsBridgeName()}.on(${JSONObject.quote(cbId)}, $answer, true)", null)
        }
        return result
    }

    private inner class InnerInterface {
        @JavascriptInterface
        fun nativeDispatch(className: String, methodName: String, data: String?, cbId: String?) =
            this@BaseWebView.nativeDispatch(className, methodName, data, cbId)
    }
}
