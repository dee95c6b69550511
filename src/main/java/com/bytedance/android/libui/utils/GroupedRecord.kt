/*
 * Bundles one group of AccountRecord entries with totals, label and date.
 */
package com.bytedance.android.libui.utils

data class GroupedRecord(
    val accountRecords: MutableList<AccountRecord>,
    val dateWeekInfo: String,
    val totalExpenses: Double,
    val totalIncome: Double,
    val date: Long
)
