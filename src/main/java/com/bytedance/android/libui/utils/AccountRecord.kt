package com.bytedance.android.libui.utils

// 数据模型
data class AccountRecord(
    val recordName: String,
    val recordAmount: Double,
    val recordTime: String,
    val recordDate: Long, // 开始日期的 Long 值
    val expenseType: Int //0:表示是支出 1:表示是收入
)
