package com.bytedance.android.bean

import com.google.gson.annotations.SerializedName

/**
 * 服务器响应元数据
 * 包含请求 ID、操作类型、版本、服务、区域和可选的错误信息
 */
data class ResponseMetadata(
    val RequestId: String,
    val Action: String,
    val Version: String,
    val Service: String,
    val Region: String,
    @SerializedName("Error") val error: ErrorInfo? = null // 可选的错误信息
)
