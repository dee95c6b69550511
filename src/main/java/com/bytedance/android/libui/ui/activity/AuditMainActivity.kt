/*
 * Hosts a bottom tab bar and switches the shown fragment through HomeFragmentManager. init picks a
 * tab-bar layout by HomeConst.UI_TAB_STYLE, trying a layout found by resource name before the
 * bundled one. It inflates that layout into binding.radioLayout, makes this activity the click
 * listener of every direct child of radioGroup, and shows the first tab. Each click first updates
 * the variant-specific selector look in handleTabSelector, then maps the button id to a fragment
 * index. onNewIntent can jump to the assistant tab, and the back key needs two presses within 2
 * seconds to send the task to the background.
 */
package com.bytedance.android.libui.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import com.bytedance.android.libui.R
import com.bytedance.android.libui.databinding.ActivityMainAuditBinding
import com.bytedance.android.libui.utils.HomeConst
import com.bytedance.android.libui.utils.HomeFragmentManager
import com.bytedance.android.libui.utils.VariantNameConst
import com.gyf.immersionbar.ImmersionBar

class AuditMainActivity : BaseActivity<ActivityMainAuditBinding>(), View.OnClickListener {

    /**
     * Assigned in init, which BaseActivity.onCreate runs before any click or new intent can reach
     * this activity.
     */
    private lateinit var homeFragmentManager: HomeFragmentManager
    private lateinit var radioGroup: RadioGroup
    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always show it.
     */
    private var firstTime: Long = 0

    /**
     * 设置 radioGroup 下的所有 RadioButton 的点击事件
     */
    private fun setRadioButtonOnClickListener(radioGroup: RadioGroup) {
        // Only direct children get the listener, so each tab button must sit directly inside
        // radioGroup.
        for (i in 0 until radioGroup.childCount) {
            val child = radioGroup.getChildAt(i)
            child.setOnClickListener(this)
        }
    }

    override fun init() {
        //设置透明状态栏
        ImmersionBar.with(this).init()
        homeFragmentManager = HomeFragmentManager(supportFragmentManager)

        //底部导航布局ID
        val radioGroupLayout = if (HomeConst.UI_TAB_STYLE == 1) {
            //先按资源名动态获取布局ID，获取不到时使用默认布局
            val layoutIDRegister = resources.getIdentifier(
                "lib_radio_group_wifi",
                "layout",
                packageName
            )
            // getIdentifier returns 0 when no layout has that name, which selects the bundled
            // layout.
            if (layoutIDRegister != 0) layoutIDRegister else (R.layout.radio_group_wifi)
        } else {
            val layoutIDRegister = resources.getIdentifier(
                "lib_radio_group_clean",
                "layout",
                packageName
            )
            if (layoutIDRegister != 0) layoutIDRegister else (R.layout.radio_group_clean)
        }

        //默认显示的tab
        val showTabIndex = if (HomeConst.UI_TAB_STYLE == 1) HomeFragmentManager.INDEX_CONNECT else HomeFragmentManager.INDEX_CLEAN

        println("variantName is: ${HomeConst.VARIANT_NAME}")
        // With a null parent the inflated root's layout_* attributes are dropped, so radioLayout's
        // default layout params apply.
        binding.radioLayout.addView(
            LayoutInflater.from(this).inflate(
                radioGroupLayout,
                null
            )
        )
        // Both tab layouts must contain a view with id radioGroup, because handleTabSelector and
        // onNewIntent use it.
        radioGroup = findViewById(R.id.radioGroup)
        setRadioButtonOnClickListener(radioGroup)

        // A non-null notAuditFragment makes the not-audit tab the start tab, and its hidden button
        // is shown and checked; the ?. skips this when the layout has no rb_not_audit.
        if (HomeFragmentManager.notAuditFragment != null) {
            homeFragmentManager.show(HomeFragmentManager.INDEX_NOT_AUDIT)
            val rbNotAudit = findViewById<RadioButton>(R.id.rb_not_audit)
            rbNotAudit?.apply {
                visibility = View.VISIBLE
                isChecked = true
            }
        } else {
            homeFragmentManager.show(showTabIndex)
        }
    }

    override fun onBackPressed() {
        val timer = System.currentTimeMillis()
        // Example: firstTime 0, a press at 10000 gives 10000 > 2000, so the toast shows and
        // firstTime becomes 10000. A press at 11500 gives 1500, which moves the task back. A press
        // at 12500 gives 2500, which shows the toast again.
        if (timer - firstTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show()
            firstTime = timer
        } else {
            Log.d("ConnectFragment", "onBackPressed: ")
            // The task goes to the background and the activity is not finished.
            moveTaskToBack(true)
        }
    }

    override fun onClick(v: View?) {
        v ?: return
        // Runs for every id, before the fragment switch, including ids the when below does not
        // match.
        handleTabSelector(v.id)
        when (v.id) {
            R.id.rb_not_audit -> homeFragmentManager.show(HomeFragmentManager.INDEX_NOT_AUDIT)
            R.id.rb_connect -> homeFragmentManager.show(HomeFragmentManager.INDEX_CONNECT)
            R.id.rb_assistant -> homeFragmentManager.show(HomeFragmentManager.INDEX_ASSISTANT)
            R.id.rb_my -> homeFragmentManager.show(HomeFragmentManager.INDEX_MY)
            R.id.rb_tool -> homeFragmentManager.show(HomeFragmentManager.INDEX_TOOL)
            //clean
            R.id.rb_clean -> homeFragmentManager.show(HomeFragmentManager.INDEX_CLEAN)
            // The clean-style buttons reuse the shared indices INDEX_MY, INDEX_TOOL and
            // INDEX_THIRD.
            R.id.rb_clean_my -> homeFragmentManager.show(HomeFragmentManager.INDEX_MY)
            R.id.rb_clean_tool -> homeFragmentManager.show(HomeFragmentManager.INDEX_TOOL)
            R.id.rb_clean_tool_base -> homeFragmentManager.show(HomeFragmentManager.INDEX_THIRD)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent gives null and changes nothing, while a missing extra defaults to 1, so an
        // intent without the flag still opens the assistant tab.
        val homeTab = intent?.getIntExtra(HomeConst.HOME_TAB_FLAG, 1)
        if (homeTab == 1) {
            // check changes the checked button without going through onClick, so the fragment is
            // shown explicitly on the next line.
            radioGroup.check(R.id.rb_assistant)
            homeFragmentManager.show(HomeFragmentManager.INDEX_ASSISTANT)
        }
    }

    /**
     * BaseActivity.onCreate calls this before setContentView.
     */
    override fun getVB(): ActivityMainAuditBinding {
        return ActivityMainAuditBinding.inflate(layoutInflater)
    }


    private fun handleTabSelector(id: Int) {
        if (TextUtils.equals(HomeConst.VARIANT_NAME, VariantNameConst.LIU_LIANG_13_WIFI_NAME)) {
            val layoutSelector = findViewById<LinearLayout>(R.id.layout_selector)
            layoutSelector?.apply {
                findViewById<ImageButton>(R.id.tab_selector).visibility =
                    if (id == R.id.rb_connect) View.VISIBLE else View.INVISIBLE
                findViewById<ImageButton>(R.id.tab_selector1).visibility =
                    if (id == R.id.rb_assistant) View.VISIBLE else View.INVISIBLE
                findViewById<ImageButton>(R.id.tab_selector3).visibility =
                    if (id == R.id.rb_tool) View.VISIBLE else View.INVISIBLE
                findViewById<ImageButton>(R.id.tab_selector4).visibility =
                    if (id == R.id.rb_my) View.VISIBLE else View.INVISIBLE
            }
        } else if (TextUtils.equals(HomeConst.VARIANT_NAME, VariantNameConst.LIU_LIANG_TYPE_NAME)) {
            // Backgrounds are swapped only when the layout tags radioGroup with one of these
            // strings; any other tag, including a non-String tag, returns here.
            if (!listOf("traffic68", "traffic80").contains(radioGroup.tag)) {
                return
            }
            // firstOrNull finds the pair for the clicked id; an unlisted id such as rb_not_audit
            // leaves the background unchanged.
            listOf(
                R.id.rb_connect to R.mipmap.audit_first_tab_bg,
                R.id.rb_assistant to R.mipmap.audit_second_tab_bg,
                R.id.rb_tool to R.mipmap.audit_third_tab_bg,
                R.id.rb_my to R.mipmap.audit_fourth_tab_bg,
            ).firstOrNull {
                it.first == id
            }?.let {
                radioGroup.setBackgroundResource(it.second)
            }

        }
    }
}
