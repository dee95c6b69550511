package com.bytedance.android.libui.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bytedance.android.libui.utils.HomeUtils
import com.core.web.JsBridgeWebView

/**
 * Shows the page whose address the arguments carry under HomeUtils.KEY_URL in a JsBridgeWebView;
 * without arguments the page stays blank.
 */
class WebViewFragment : Fragment() {
    var webView: JsBridgeWebView? = null
        private set

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = JsBridgeWebView(requireActivity()).also { webView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getString(HomeUtils.KEY_URL)?.let { webView?.loadUrl(it) }
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}
