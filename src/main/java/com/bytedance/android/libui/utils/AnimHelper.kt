package com.bytedance.android.libui.utils

import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

/**
 * Show and dismiss animations of the popups.
 */
object AnimHelper {
    private const val DURATION = 300L

    @JvmStatic
    fun getCenterInScale(): Animation = scale(0f, 1f)

    @JvmStatic
    fun getCenterOutScale(): Animation = scale(1f, 0f)

    @JvmStatic
    fun getBottomInTrans(): Animation = translate(1f, 0f)

    @JvmStatic
    fun getBottomOutTrans(): Animation = translate(0f, 1f)

    private fun scale(from: Float, to: Float) = ScaleAnimation(
        from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
    ).apply { duration = DURATION }

    private fun translate(fromY: Float, toY: Float) = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY
    ).apply { duration = DURATION }
}
