/*
 * Keeps its own copy of the rows and republishes it to ListAdapter after each edit, while binding
 * works as in GenericAdapter but also hands the lambda a position. Every mutator changes _items
 * first and then submits a fresh copy. getItems reads _items, which can run ahead of currentList
 * while a diff is pending, and the two match only while edits go through these methods rather than
 * submitList.
 */
package com.bytedance.android.libui.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KClass

class GenericAdapterV2<T, VB : ViewBinding>(
    private val bindingBlock: (binding: VB, item: T, position: Int) -> Unit,
    private val viewBindingClass: KClass<VB>
) : ListAdapter<T, GenericAdapterV2.ViewHolder<T, VB>>(
    object : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem == newItem
        override fun areContentsTheSame(oldItem: T, newItem: T) = false
    }
) {
    // 维护内部列表
    private val _items = mutableListOf<T>()

    init {
        // currentList is still empty while the constructor runs, so _items starts empty.
        _items.addAll(currentList)
    }
    
    /**
     * 添加数据项
     */
    fun addItems(items: List<T>) {
        _items.addAll(items)
        // toList gives a new instance each time, since ListAdapter ignores a submit of the list
        // object it already holds.
        submitList(_items.toList())
    }
    
    /**
     * 清除所有数据
     */
    fun clearItems() {
        _items.clear()
        submitList(_items.toList())
    }
    
    /**
     * 获取当前数据列表
     */
    fun getItems(): List<T> = _items.toList()
    
    /**
     * 在指定位置插入数据项
     */
    fun insertItem(item: T, position: Int) {
        // Positions outside 0..size throw IndexOutOfBoundsException, unlike the range-checked
        // removeItem and updateItem.
        _items.add(position, item)
        submitList(_items.toList())
    }
    
    /**
     * 在末尾插入数据项
     */
    fun insertItemAtEnd(item: T) {
        _items.add(item)
        submitList(_items.toList())
    }

    fun removeItem(item: T) {
        // Drops only the first equal element and resubmits even when nothing matched.
        _items.remove(item)
        submitList(_items.toList())
    }

    /**
     * 移除指定位置的数据项
     */
    fun removeItem(position: Int) {
        if (position in 0..< _items.size) {
            _items.removeAt(position)
            submitList(_items.toList())
        }
    }
    
    /**
     * 替换所有数据
     */
    fun setItems(items: List<T>) {
        _items.clear()
        _items.addAll(items)
        submitList(_items.toList())
    }
    
    /**
     * 更新指定位置的数据项
     */
    fun updateItem(item: T, position: Int) {
        if (position in 0..< _items.size) {
            _items[position] = item
            submitList(_items.toList())
        }
    }

    class ViewHolder<T, VB : ViewBinding>(
        private val binding: VB,
        private val bindingBlock: (binding: VB, item: T, position: Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The position comes from adapterPosition at bind time, not from the index
         * onBindViewHolder was given.
         */
        fun bind(item: T) = bindingBlock(binding, item, adapterPosition)
    }

    override fun onBindViewHolder(holder: ViewHolder<T, VB>, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<T, VB> {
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

        return ViewHolder(binding, bindingBlock)
    }

}
