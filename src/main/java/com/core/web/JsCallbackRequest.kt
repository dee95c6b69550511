/*
 * Takes a web view and callback id as plain constructor parameters, not val or var, so the
 * instance keeps neither.
 */
package com.core.web

import com.core.web.base.BaseWebView

class JsCallbackRequest(
    webView: BaseWebView,
    cbId: String
)
