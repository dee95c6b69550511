package com.bytedance.android.libui.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.android.libui.ui.fragment.WebViewFragment
import com.bytedance.android.libui.utils.HomeUtils

/**
 * A web page on its own screen, titled by the caller: a WebViewFragment given the intent's url.
 */
class LibWebViewActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun start(activity: Activity, url: String, title: String) {
            activity.startActivity(
                Intent(activity, LibWebViewActivity::class.java)
                    .putExtra(HomeUtils.KEY_URL, url)
                    .putExtra(HomeUtils.KEY_TITLE, title)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(HomeUtils.KEY_TITLE)
        if (savedInstanceState == null) {
            val fragment = WebViewFragment().apply {
                arguments = HomeUtils.webBundle(
                    intent.getStringExtra(HomeUtils.KEY_URL).orEmpty(), title.toString()
                )
            }
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        }
    }
}
