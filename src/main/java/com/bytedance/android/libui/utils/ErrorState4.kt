/*
 * Maps error states to prompt texts; the app-ops message contains a line break.
 */
package com.bytedance.android.libui.utils

enum class ErrorState4(val text: String) {
    NO_READ_PHONE("无电话权限, 点击授予读取电话权限"),
    NO_SIM("无SIM卡 请插入SIM卡 查看流量使用情况"),
    APP_OPS_NOT_ALLOWED("暂无任何应用流量信息，点击下方\n按钮去获取权限查看吧～"),
}
