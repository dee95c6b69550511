package com.bytedance.android.libui.utils

/**
 * Answers of the web APIs, called on OkHttp's thread.
 */
interface ApiCallback<T> {
    fun onLoading()

    fun onSuccess(result: List<T>?)

    fun onFailure(error: String)
}
