/*
 * Switches the home screen between tab fragments in one container, R.id.content_frame, using one
 * fragment transaction per switch. show hides every cached fragment through hide, builds the
 * requested tab's fragment on first use, adds it to the container, shows it and commits; later
 * calls reuse the cached instance. A HomeUtils conditions map decides each tab's fragment: without
 * a HomeConst.VARIANT_NAME key the tab gets a DefaultFragment, otherwise the mapped value picks a
 * WebViewFragment or an ARouter route. After the commit, the user-visible hint is set true on the
 * shown fragment and false on every other added fragment.
 */
package com.bytedance.android.libui.utils

import android.util.Log

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.alibaba.android.arouter.launcher.ARouter
import com.bytedance.android.libui.R
import com.bytedance.android.libui.ui.fragment.DefaultFragment
import com.bytedance.android.libui.ui.fragment.WebViewFragment

/**
 * Holds at most one fragment per tab. mFragmentManager must own R.id.content_frame, because every
 * add targets that container.
 */
class HomeFragmentManager(private val mFragmentManager: FragmentManager) {

    companion object {
        /**
         * Tab indices accepted by show; any other value hides everything, shows nothing and leaves
         * no fragment marked visible.
         */
        const val INDEX_NOT_AUDIT = -1

        const val INDEX_CONNECT = 0

        const val INDEX_ASSISTANT = 1

        const val INDEX_MY = 2

        const val INDEX_CLEAN = 3

        const val INDEX_TOOL = 4
        /**
         * Shown through mToolBaseFragment.
         */
        const val INDEX_THIRD: Int = 5

        /**
         * Shared by all instances and assigned outside this class. show(INDEX_NOT_AUDIT) displays
         * it only when it is non-null, and hide hides it whenever it is set.
         */
        var notAuditFragment: Fragment? = null
    }

    /**
     * Per-tab caches: each is null until its tab is first shown, then reused, so each fragment is
     * added to the container only once.
     */
    private var mConnectFragment: Fragment? = null
    private var mAssistantFragment: Fragment? = null
    private var mMyFragment: Fragment? = null
    private var mCleanFragment: Fragment? = null
    private var mToolFragment: Fragment? = null

    /**
     * Cache for INDEX_THIRD.
     */
    private var mToolBaseFragment: Fragment? = null

    /**
     * Queues a hide on the caller's transaction for each non-null cached fragment and clears its
     * hint at once. It must run before the target is shown so that only the target stays visible.
     */
    private fun hide(ft: FragmentTransaction) {
        mConnectFragment?.let {
            ft.hide(it)
            it.setUserVisibleHint(false)
        }
        mAssistantFragment?.let {
            ft.hide(it)
            it.setUserVisibleHint(false)
        }
        mMyFragment?.let {
            ft.hide(it)
            it.setUserVisibleHint(false)
        }
        mCleanFragment?.let {
            ft.hide(it)
            it.setUserVisibleHint(false)
        }
        mToolFragment?.let {
            ft.hide(it)
            it.setUserVisibleHint(false)
        }
        mToolBaseFragment?.let {
            ft.hide(it)
            it.setUserVisibleHint(false)
        }
        notAuditFragment?.let {
            ft.hide(it)
            it.setUserVisibleHint(false)
        }
    }

    fun show(index: Int) {
        var fragment: Fragment? = null
        var variant: String? = null
        // One transaction carries the hiding of every fragment plus the add and show of the
        // target, so the switch is applied as a single step.
        val ft = mFragmentManager.beginTransaction()
        hide(ft)

        when (index) {
            INDEX_CONNECT -> {
                if (mConnectFragment == null) {
                    val connectConditions = HomeUtils.getConnectConditions()
                    // The loop only tests whether the map holds HomeConst.VARIANT_NAME, and
                    // variant becomes that key itself. For example, the map {VARIANT_NAME to
                    // "/a/b"} gives variant = VARIANT_NAME and the route "/a/b".
                    for (key in connectConditions.keys) {
                        if (key == HomeConst.VARIANT_NAME) {
                            variant = key
                            break
                        }
                    }
                    when (variant) {
                        null -> {
                            mConnectFragment = DefaultFragment()
                        }

                        else -> {
                            // QA-group variants get a WebViewFragment with no arguments. Other
                            // variants navigate to the mapped route, and the cast throws if
                            // ARouter returns null or something that is not a Fragment.
                            if (HomeUtils.isConnectQAGroup(variant)) {
                                mConnectFragment = WebViewFragment()
                            } else {
                                val connectPath: String = connectConditions.getValue(variant)
                                mConnectFragment =
                                    ARouter.getInstance().build(connectPath).navigation() as Fragment
                            }
                        }
                    }
                    // The !! holds because every branch above assigns the field.
                    Log.d("TAG", "variant: ${mConnectFragment!!.javaClass.simpleName}")

                    // Added only when the fragment is created; a cached fragment is just shown
                    // again.
                    ft.add(R.id.content_frame, mConnectFragment!!)
                }
                ft.show(mConnectFragment!!)
                fragment = mConnectFragment
            }

            INDEX_ASSISTANT -> {
                if (mAssistantFragment == null) {
                    val assistantConditions = HomeUtils.getAssistantConditions()
                    for (key in assistantConditions.keys) {
                        if (key == HomeConst.VARIANT_NAME) {
                            variant = key
                            break
                        }
                    }
                    when (variant) {
                        null -> {
                            mAssistantFragment = DefaultFragment()
                        }

                        else -> {
                            // An empty route means the tab is a web page: a WebViewFragment gets
                            // the variant's bundle from HomeUtils.getAssistBundle and no arguments
                            // when that bundle is null.
                            if (assistantConditions.getValue(variant)
                                    .isEmpty()
                            ) {  // 作为WebView直接打开
                                mAssistantFragment = WebViewFragment()
                                val bundle = HomeUtils.getAssistBundle(variant)
                                if (bundle != null) {
                                    mAssistantFragment!!.setArguments(bundle)
                                }
                            } else {
                                val assistantPath: String =
                                    assistantConditions.getValue(variant)
                                mAssistantFragment =
                                    ARouter.getInstance().build(assistantPath).navigation() as Fragment
                            }
                        }
                    }
                    Log.d("TAG", "variant: ${mAssistantFragment!!.javaClass.simpleName}")

                    ft.add(R.id.content_frame, mAssistantFragment!!)
                }
                ft.show(mAssistantFragment!!)
                fragment = mAssistantFragment
            }

            INDEX_MY -> {
                if (mMyFragment == null) {
                    // This tab ignores any conditions map and always routes to one fixed ARouter
                    // path.
                    mMyFragment = ARouter.getInstance()
                        .build("/variants/fragment/AuditMyFragment").navigation() as Fragment
                    ft.add(R.id.content_frame, mMyFragment!!)
                }
                ft.show(mMyFragment!!)
                fragment = mMyFragment
            }

            INDEX_CLEAN -> {
                if (mCleanFragment == null) {
                    val cleanConditions = HomeUtils.getCleanConditions()
                    for (key in cleanConditions.keys) {
                        if (key == HomeConst.VARIANT_NAME) {
                            variant = key
                            break
                        }
                    }
                    when (variant) {
                        null -> {
                            mCleanFragment = DefaultFragment()
                        }

                        else -> {
                            // Same empty-route rule as the assistant tab, with the bundle taken
                            // from HomeUtils.getCleanBundle.
                            if (cleanConditions.getValue(variant)
                                    .isEmpty()
                            ) {  // 作为WebView直接打开
                                mCleanFragment = WebViewFragment()
                                val bundle = HomeUtils.getCleanBundle(variant)
                                if (bundle != null) {
                                    mCleanFragment!!.setArguments(bundle)
                                }
                            } else {
                                val cleanPath: String = cleanConditions.getValue(variant)
                                mCleanFragment =
                                    ARouter.getInstance().build(cleanPath).navigation() as Fragment
                            }
                        }
                    }
                    Log.d("TAG", "variant: ${mCleanFragment!!.javaClass.simpleName}")

                    ft.add(R.id.content_frame, mCleanFragment!!)
                }
                ft.show(mCleanFragment!!)
                fragment = mCleanFragment
            }

            INDEX_TOOL -> {
                if (mToolFragment == null) {
                    val toolConditions = HomeUtils.getToolConditions()
                    for (key in toolConditions.keys) {
                        if (key == HomeConst.VARIANT_NAME) {
                            variant = key
                            break
                        }
                    }
                    when (variant) {
                        null -> {
                            mToolFragment = DefaultFragment()
                        }

                        else -> {
                            // An empty route gives a WebViewFragment with HomeUtils.getToolBundle
                            // arguments; a non-empty route is navigated through ARouter.
                            val toolPath: String = toolConditions.getValue(variant)
                            if (toolPath.isEmpty()) {  // 作为WebView直接打开
                                mToolFragment = WebViewFragment()
                                val bundle = HomeUtils.getToolBundle(variant)
                                if (bundle != null) {
                                    mToolFragment!!.setArguments(bundle)
                                }
                            } else {
                                mToolFragment =
                                    ARouter.getInstance().build(toolPath).navigation() as Fragment
                            }
                        }
                    }
                    Log.d("TAG", "variant: ${mToolFragment!!.javaClass.simpleName}")

                    ft.add(R.id.content_frame, mToolFragment!!)
                }
                ft.show(mToolFragment!!)
                fragment = mToolFragment
            }

            INDEX_NOT_AUDIT -> {
                // When notAuditFragment is null, this case adds nothing and fragment stays null,
                // so every tab ends up hidden.
                notAuditFragment?.let {
                    // The shared instance may already be attached through an earlier call, and
                    // adding the same fragment twice throws, so it is added only when the
                    // FragmentManager does not already list it.
                    if (!mFragmentManager.fragments.contains(it)) {
                        ft.add(R.id.content_frame, it)
                    }
                    ft.show(it)
                    fragment = notAuditFragment!!
                }
            }


            INDEX_THIRD -> {
                if (mToolBaseFragment == null) {
                    val thirdConditions = HomeUtils.getThirdConditions()
                    for (key in thirdConditions.keys) {
                        if (key == HomeConst.VARIANT_NAME) {
                            variant = key
                            break
                        }
                    }
                    when (variant) {
                        null -> {
                            mToolBaseFragment = DefaultFragment()
                        }

                        else -> {
                            val thirdPath: String = thirdConditions.getValue(variant)
                            // Same empty-route rule; the bundle again comes from
                            // HomeUtils.getToolBundle.
                            if (thirdPath.isEmpty()) {  // 作为WebView直接打开
                                mToolBaseFragment = WebViewFragment()
                                val bundle = HomeUtils.getToolBundle(variant)
                                if (bundle != null) {
                                    mToolBaseFragment!!.setArguments(bundle)
                                }
                            } else {
                                mToolBaseFragment =
                                    ARouter.getInstance().build(thirdPath).navigation() as Fragment
                            }
                        }
                    }
                    Log.d("TAG", "variant: ${mToolBaseFragment!!.javaClass.simpleName}")

                    ft.add(R.id.content_frame, mToolBaseFragment!!)
                }
                ft.show(mToolBaseFragment!!)
                fragment = mToolBaseFragment
            }
        }

        // Schedules the transaction instead of running it at once, and does not throw if the
        // activity state has already been saved.
        ft.commitAllowingStateLoss()
        // Because the commit is only scheduled, a fragment created in this call may not be added
        // yet, and this check then skips setting its hint.
        if (fragment?.isAdded == true) {
            fragment?.setUserVisibleHint(true);
        }
        // Covers every added fragment in the manager, including ones this class does not cache, so
        // only the shown fragment reports itself as visible.
        for (f in mFragmentManager.fragments) {
            if (f != fragment && f.isAdded) {
                f.userVisibleHint = false
            }
        }
    }
}
