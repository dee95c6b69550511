/*
 * Adds nothing to BaseWebView except the three standard View constructors, so it can be created in
 * code or inflated from XML.
 */
package com.core.web

import android.content.Context
import android.util.AttributeSet
import com.core.web.base.BaseWebView

class JsBridgeWebView : BaseWebView {

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {}
}
