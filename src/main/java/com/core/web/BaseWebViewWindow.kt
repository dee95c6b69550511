package com.core.web

import com.core.web.base.BaseWebView

/**
 * The window expression that JsBridgeScriptBuilder falls back to. An extension, because a member
 * of BaseWebView by this name would clash with a hidden method of View.
 */
fun BaseWebView.getWindow(): String = getWindowExpression()
