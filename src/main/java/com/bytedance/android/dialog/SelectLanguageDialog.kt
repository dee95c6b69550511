/*
 * Shows a bottom sheet of languages from ConnectFragment.LANGUAGE_LIST and returns the chosen
 * one's display name through callback. onCreate inflates the layout and styles the window. It then
 * builds one flat item list: a common-language block first, then a letter header and its languages
 * for each pinyin group. A LanguageAdapter renders the list, and a tap passes the pair's second
 * value to callback and dismisses the dialog.
 */
package com.bytedance.android.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup

import com.bytedance.android.R
import com.bytedance.android.adapter.LanguageAdapter
import com.bytedance.android.databinding.AuditDialogLanguageLayoutBinding
import com.bytedance.android.fragment.ConnectFragment

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat

class SelectLanguageDialog(context: Context, private val callback: (String) -> Unit) : Dialog(context) {
    private lateinit var binding: AuditDialogLanguageLayoutBinding
    private fun setUpWindow() {
        // Runs from onCreate after setContentView, so the window exists; a transparent background
        // with MATCH_PARENT width lets the content span the bottom edge.
        val window = window!!
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.BOTTOM
        window.setWindowAnimations(R.style.dialog_bottom_anim)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT  // 设置全屏宽度
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT  // 设置高度为内容高度
        window.attributes = layoutParams
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AuditDialogLanguageLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setCanceledOnTouchOutside(true)

        setUpWindow()
        val languageList= ConnectFragment.LANGUAGE_LIST
        // The key is the first character of the name's pinyin, so 英语 gives yingyu and key y;
        // groupBy keeps groups in the order each key first appears in LANGUAGE_LIST, not
        // alphabetical.
        val groupedLanguages = languageList.groupBy {pair->
            PinyinHelper.toHanYuPinyinString(
                pair.second,
                HanyuPinyinOutputFormat().apply { restoreDefault() },
                "",
                false,
            ).substring(0, 1)
        }
        // 准备列表数据：常用语言在前，其后为分组标题和对应的语言
        val items = mutableListOf<Any>() // 包含列表项
        // Matching is by exact display name, and these languages still appear again in their
        // letter groups below.
        val commonLanguages = languageList.filter { it.second in arrayOf("中文(简体)","英语","韩语","日语") }
        if (commonLanguages.isNotEmpty()) {
            // The whole common block is added as a single List item with no header before it, so
            // items mixes List values and String headers.
            items.add(commonLanguages)
        }
        // 添加按拼音首字母分组的语言列表
        groupedLanguages.forEach { (initial, languages) ->
            items.add(initial)
            items.add(languages)
        }
        binding.backImg.setOnClickListener {
            dismiss()
        }
        // 初始化 RecyclerView
        binding.recyclerView.apply {
            adapter = LanguageAdapter(context){
                callback(it.second)
                dismiss()
            }
        }

        (binding.recyclerView.adapter as LanguageAdapter).updateData(items)
    }
}
