package com.bytedance.android.libui.utils

/**
 * Settings of the running variant, set by the app at start-up and read by the main tabs.
 */
object HomeConst {
    /** Extra of the intent that reopens the main screen; 1 switches to the assistant tab. */
    const val HOME_TAB_FLAG = "home_tab_flag"

    /** 1 shows the wifi tab bar (radio_group_wifi), any other value the clean tab bar. */
    var UI_TAB_STYLE = 1

    var VARIANT_NAME = ""

    @JvmField
    var URL_POLICY = ""

    @JvmField
    var URL_AGREEMENT = ""
}
