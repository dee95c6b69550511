package com.bytedance.android.libui.utils

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * 创建泛型适配器的扩展函数
 */
inline fun <T, reified VB : ViewBinding> RecyclerView.setAdapter(
    noinline bindingBlock: (binding: VB, item: T) -> Unit
) : GenericAdapter<T, VB> {
    // VB is reified so that its class can be passed for reflective inflation.
    val adapter = GenericAdapter(
        bindBlock = bindingBlock,
        viewBindingClass = VB::class
    )
    this.adapter = adapter
    return adapter
}
