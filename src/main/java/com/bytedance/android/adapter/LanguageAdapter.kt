/*
 * Shows languages grouped under headings, taken from one mixed list in which String entries are
 * headings and List<Pair<String, String>> entries are blocks of languages. Each list entry is
 * bound to a ContentHolder that holds its own nested RecyclerView, and every other entry is shown
 * uppercased by a GroupHolder. updateData replaces the whole list and rebinds everything. A tap on
 * a language row in any nested list passes that row's Pair to clickItem.
 */
package com.bytedance.android.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.R
import com.bytedance.android.databinding.AuditLanguageGroupItemLayoutBinding
import com.bytedance.android.databinding.AuditLanguageListItemLayoutBinding
import com.bytedance.android.databinding.AuditLanguageListLayoutBinding
import java.util.ArrayList
import java.util.Locale

/**
 * 语言列表适配器
 */
class LanguageAdapter(
    val context: Context,
    val clickItem: ((Pair<String, String>) -> Unit)
) : RecyclerView.Adapter<LanguageAdapter.Holder>() {

    /**
     * List order sets screen order, e.g. ["a", [("en","English")], "b", [...]] puts a heading
     * above each block.
     */
    private var mList: List<Any> = ArrayList()


    // 刷新视图
    @SuppressLint("NotifyDataSetChanged")
    fun updateData(list: List<Any> = ArrayList()) {
        this.mList = list
        notifyDataSetChanged()
    }

    /**
     * Entries that are lists get type 0 and everything else gets -1, which onCreateViewHolder maps
     * to GroupHolder. So every non-list entry must be a String, or the cast in onBindViewHolder
     * throws.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mList[position] is List<*>)
            0
        else
            -1
    }

    // 要显示的条目数量
    override fun getItemCount(): Int {
        return mList.size
    }
    // 创建视图
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return if (viewType == -1){
            GroupHolder(AuditLanguageGroupItemLayoutBinding.inflate(LayoutInflater.from(this.context), parent, false))
        } else{
            ContentHolder(AuditLanguageListLayoutBinding.inflate(LayoutInflater.from(this.context), parent, false))
        }
    }
    // 绑定视图和holder
    override fun onBindViewHolder(holder: Holder, position: Int) {
        if (holder is ContentHolder) {
            // Generic element types are erased at runtime, so this cast checks only that the entry
            // is a List. A list holding something other than Pair<String, String> fails later,
            // when a row reads .second.
            holder.bindView(mList[position] as List<Pair<String, String>>)
        } else if (holder is GroupHolder) {
            holder.bindView(mList[position] as String)
        }
    }
    // 条目布局
    open inner class Holder(val view: View) : RecyclerView.ViewHolder(view)
    // 分组选项
    inner class GroupHolder(private val binding: AuditLanguageGroupItemLayoutBinding) : Holder(binding.root) {

        @SuppressLint("SetTextI18n")
        fun bindView(str: String) {
            // Uppercasing follows the device's default locale, so the same heading can come out
            // differently on different locales.
            binding.groupText.text = str.uppercase(Locale.getDefault())
        }
    }
    // 语言选项
    inner class ContentHolder(private val binding: AuditLanguageListLayoutBinding) : Holder(binding.root) {
        /**
         * Replaced on every bindView. The nested adapter reads it directly, so a recycled holder
         * shows the new group.
         */
        var groupList: List<Pair<String, String>> = ArrayList()
        private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
        init {
            // Built once per holder and reused when the holder is recycled for another group. Its
            // rows are plain ViewHolders over a single layout.
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(
                    parent: ViewGroup, viewType: Int
                ): RecyclerView.ViewHolder {
                    val itemView =
                        AuditLanguageListItemLayoutBinding.inflate(LayoutInflater.from(context),parent,false).root
                    return object : RecyclerView.ViewHolder(itemView) {}
                }
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    // Only the Pair's second value is shown. The first value reaches the caller
                    // only through clickItem.
                    holder.itemView.findViewById<TextView>(R.id.languageText).text = groupList[position].second
                    holder.itemView.setOnClickListener {
                        // The position is captured at bind time. Because the listener is replaced
                        // on each bind, the click always matches the current groupList.
                        clickItem.invoke(groupList[position])
                    }
                }
                override fun getItemCount(): Int {
                    return groupList.size
                }
            }

            binding.recyclerView.adapter = adapter
            binding.recyclerView.isNestedScrollingEnabled = true
            // Added once in init rather than on bind, so recycling a holder does not stack extra
            // dividers.
            binding.recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }

        @SuppressLint("NotifyDataSetChanged")
        fun bindView(list: List<Pair<String, String>> = ArrayList()) {
            this.groupList = list
            // A full refresh is used because the whole group list has been swapped.
            adapter.notifyDataSetChanged()
        }
    }
}
