/*
 * Sets up process-wide state at startup: attachBaseContext initializes ARouter first, then
 * onCreate stores the application context, picks per-channel policy and agreement URLs into
 * HomeConst, starts the tracking SDK, turns off sp scaling in AutoSize and registers a callback
 * that records the last resumed activity. The companion fields sContext and topActivity are
 * readable from anywhere. sContext is only assigned in onCreate, so reading it before then throws
 * UninitializedPropertyAccessException.
 */
package com.bytedance.android.wz.app

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import androidx.multidex.MultiDexApplication
import com.alibaba.android.arouter.launcher.ARouter
import com.bytedance.android.libui.utils.HomeConst
import com.bytedance.android.libui.utils.SPUtils
import com.bytedance.android.libui.utils.SimpleActivityLifecycleCallbacks
import com.bytedance.android.libui.utils.VariantNameConst
import com.bytedance.android.wz.BuildConfig
import com.tracking.connect.ConnectApplication
import com.tracking.connect.ConnectProduct
import com.tracking.connect.enums.ServeEnum
import common.channel.reader.util.ChannelUtils
import java.lang.ref.WeakReference
import me.jessyan.autosize.AutoSizeConfig

class App : MultiDexApplication() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var sContext: Context
        /**
         * Weak, so a finished activity can still be collected; it is never cleared on pause or
         * destroy, so it keeps pointing at the last resumed activity until that one is collected.
         */
        var topActivity: WeakReference<Activity>? = null
        /**
         * Returns null when no activity has resumed yet or the last resumed one has been
         * collected.
         */
        fun getCurActivity() = topActivity?.get()
    }

    private fun initArouter() {
        ARouter.init(this)
    }

    private fun setUpVariantStuff() {
        HomeConst.UI_TAB_STYLE = BuildConfig.UI_TAB_STYLE.toInt()
        HomeConst.VARIANT_NAME  = VariantNameConst.LIU_LIANG_TYPE_NAME
        // orEmpty turns a null channel into "", which then falls to the else branch.
        val channel = ChannelUtils.getChannel(this).orEmpty()
        // "10010" and "10014" each get their own pair of document URLs; every other channel,
        // including an empty one, gets the default pair.
        when (channel){
            "10010" -> {
                HomeConst.URL_POLICY = "https://docs.example/tracking/2024/06/03/e86ef11d619844a4a5c30c6a0cef14e2.html"
                HomeConst.URL_AGREEMENT = "https://docs.example/tracking/2024/06/03/9fc088d44dc44ac5aaec15945d89739f.html"
            }
            "10014" -> {
                HomeConst.URL_POLICY = "https://docs.example/tracking/2025/05/13/9b963d3bdecb4121a7aa0a48ace8bba3.html"
                HomeConst.URL_AGREEMENT = "https://docs.example/tracking/2025/05/13/0da06f23ab5942cda2f63ed3d3525c84.html"
            }
            else -> {
                HomeConst.URL_POLICY = "https://docs.example/tracking/2025/05/13/0f844fadf992409dae14b7456a2438c0.html"
                HomeConst.URL_AGREEMENT = "https://docs.example/tracking/2025/05/13/a7697ba34a444118af04a5a623f1c0c7.html"
            }
        }
    }
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs before onCreate, so routing is ready before any other setup in this class.
        initArouter()
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before the rest of onCreate, so anything called below that reads App.sContext
        // finds it initialized.
        sContext = this
        setUpVariantStuff()
        ConnectApplication.starter(this)
            .setApp(ServeEnum.AD, "YOUR_AD_APP_ID")
        // The returned product cloud responses are not used
        ConnectProduct.getClouds { productCloudResponses -> }
        // With sp support off, AutoSize adapts only dp-based sizes and leaves sp text sizes
        // unscaled.
        AutoSizeConfig.getInstance().unitsManager.setSupportSP(false)
        SPUtils.getBoolean(this, "sp_is_agree_policy", false)
        registerActivityLifecycleCallbacks(object : SimpleActivityLifecycleCallbacks() {
            override fun onActivityResumed(activity: Activity) {
                super.onActivityResumed(activity)
                // Replaced on every resume, so it tracks whichever activity came to the front most
                // recently.
                topActivity = WeakReference(activity)
            }
        })
    }

}
