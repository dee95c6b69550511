/*
 * Runs a splash screen that fills a progress bar from 0 to 100 over two seconds, then opens
 * AuditMainActivity and finishes itself. If the saved "sp_is_agree_policy" flag is false, an
 * AgreementPopup is shown first and progress starts from its callback; otherwise progress starts
 * at once. The objectAnimator field is the shared state: each startProgress replaces it, and
 * onDestroy detaches its listeners.
 */
package com.bytedance.android.wz.ui.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.view.animation.AccelerateDecelerateInterpolator
import com.bytedance.android.libui.ui.activity.AuditMainActivity
import com.bytedance.android.libui.ui.activity.BaseActivity
import com.bytedance.android.libui.utils.SPUtils
import com.bytedance.android.wz.databinding.ActivityWelcomeBinding
import com.bytedance.android.wz.ui.AgreementPopup
import com.gyf.immersionbar.ImmersionBar
import java.util.concurrent.TimeUnit

class WelcomeActivity : BaseActivity<ActivityWelcomeBinding>() {
    /**
     * Holds the current animator so a later start or onDestroy can reach it.
     */
    private var objectAnimator: ObjectAnimator? = null
    private fun openActivity() {
        openActivity(mActivity, AuditMainActivity::class.java)
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        mActivity.finish()
    }

    private fun start() {
        startProgress()
    }

    private fun startProgress() {
        // Stops any earlier run, without its end callback, so two animators never drive the bar at
        // once and the cancelled one opens no screen.
        objectAnimator?.removeAllListeners()
        objectAnimator?.cancel()
        // Reset so the new run starts from empty even when a cancelled run left the bar partway.
        binding.progressBar.progress = 0
        objectAnimator = ObjectAnimator.ofInt(
            binding.progressBar,
            "progress",
            0,
            100
        ).apply {
            // 2000 ms; the accelerate-decelerate interpolator makes the bar start and finish
            // slowly.
            duration = TimeUnit.SECONDS.toMillis(2)
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    openActivity()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        objectAnimator?.start()
    }

    override fun init() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        if (!SPUtils.getBoolean(this, "sp_is_agree_policy", false)) {
            AgreementPopup(mActivity) {
                // The popup callback starts progress now and again after 1000 ms; the second call
                // goes through startProgress, which detaches and cancels the first animator and
                // restarts the bar from 0.
                Handler(Looper.getMainLooper()).postDelayed({
                    start()
                }, 1000)
                start()
            }.show()
        } else {
            start()
        }
        // Both zeros turn off the enter and exit transition animations.
        overridePendingTransition(0, 0)
    }

    override fun getVB() = ActivityWelcomeBinding.inflate(layoutInflater)
    override fun onDestroy() {
        super.onDestroy()
        // Without listeners, an animator that ends after destruction can no longer call
        // openActivity.
        objectAnimator?.removeAllListeners()
    }
}
