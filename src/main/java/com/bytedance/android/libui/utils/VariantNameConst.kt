/*
 * Two compile-time string constants, copied into each use site.
 */
package com.bytedance.android.libui.utils

object VariantNameConst {
    const val LIU_LIANG_TYPE_NAME = "liuliangtype"

    const val LIU_LIANG_13_WIFI_NAME = "liuliang13wifi"
}
