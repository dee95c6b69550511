/*
 * Builds a RecyclerView ListAdapter whose rows come from a ViewBinding class inflated by
 * reflection, with all binding work handed to a caller lambda. onCreateViewHolder inflates the
 * binding and pairs it with the lambda in a ViewHolder, and onBindViewHolder passes it the item at
 * that position of the submitted list. The setAdapter extension captures the binding class through
 * a reified type, installs the adapter and returns it for submitList calls.
 */
package com.bytedance.android.libui.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KClass

/**
 * Adapter that inflates VB by reflection and hands each item to bindBlock.
 */
class GenericAdapter<T, VB : ViewBinding>(
    private val bindBlock: (binding: VB, item: T) -> Unit,
    private val viewBindingClass: KClass<VB>
) : ListAdapter<T, GenericAdapter.ViewHolder<T, VB>>(
    object : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem == newItem
        /**
         * Returning false makes DiffUtil report every item kept by areItemsTheSame as changed, so
         * each one is rebound on every submitList.
         */
        override fun areContentsTheSame(oldItem: T, newItem: T) = false
    }
) {

    class ViewHolder<T, VB : ViewBinding>(
        private val binding: VB,
        private val bindingBlock: (binding: VB, item: T) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: T) = bindingBlock(binding, item)
    }

    override fun onBindViewHolder(holder: ViewHolder<T, VB>, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<T, VB> {
        // Calls the static inflate(LayoutInflater, ViewGroup, boolean) that view binding
        // generates; passing false leaves attaching the row to RecyclerView.
        val binding = viewBindingClass.java.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        ).invoke(
            null,
            LayoutInflater.from(parent.context),
            parent,
            false
        ) as VB

        return ViewHolder(binding, bindBlock)
    }
}

/**
 * 创建泛型适配器的扩展函数
 */
inline fun <T, reified VB : ViewBinding> RecyclerView.setAdapter(
    noinline bindingBlock: (binding: VB, item: T) -> Unit
) : GenericAdapter<T, VB> {
    val adapter = GenericAdapter(
        bindBlock = bindingBlock,
        viewBindingClass = VB::class
    )
    this.adapter = adapter
    return adapter
}
