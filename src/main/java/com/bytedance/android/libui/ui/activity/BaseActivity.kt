/*
 * Base for view-binding activities. onCreate builds the binding through getVB, sets its root as
 * content, records mActivity and only then calls init, so subclasses can use binding inside init.
 * attachBaseContext fixes the font scale at 1, so the system font-size setting does not resize
 * text.
 */
package com.bytedance.android.libui.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {
    companion object {
        private const val TAG = "BaseActivity"
    }

    /**
     * Ready only after onCreate calls getVB; protected set lets only subclasses reassign it.
     */
    lateinit var binding: VB
        protected set
    lateinit var mActivity: Activity

    protected abstract fun getVB(): VB

    protected abstract fun init()

    private fun getConfigurationContext(context: Context): Context {
        val configuration = context.resources.configuration
        configuration.fontScale = 1f //1:设置正常字体大小的倍数
        return context.createConfigurationContext(configuration)
    }

    /**
     * This runs before onCreate, so every resource the activity loads sees the fixed font scale.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(getConfigurationContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getVB()
        setContentView(binding.root)
        mActivity = this
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun openActivity(context: Context, cls: Class<*>) {
        val intent = Intent(context, cls)
        context.startActivity(intent)
    }

}
