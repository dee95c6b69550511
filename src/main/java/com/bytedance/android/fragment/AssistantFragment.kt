/*
 * Lists saved favorite translations from FavoriteRecordsUtils and shows an empty layout when there
 * are none. init builds the adapter and attaches it before the first loadRecords, which needs the
 * lateinit recordAdapter. Records are fetched again after each delete and whenever the fragment is
 * shown. Each row maps its language codes to display names through ConnectFragment.LANGUAGE_LIST,
 * copies the translated text, and removes the record from its favorite button.
 */
package com.bytedance.android.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible

import com.alibaba.android.arouter.facade.annotation.Route
import com.bytedance.android.databinding.AuditTextTranslateFavoriteItemBinding
import com.bytedance.android.databinding.FragmentHomeAssistantBinding
import com.bytedance.android.libui.ui.fragment.AppBaseFragment
import com.bytedance.android.libui.utils.GenericAdapter
import com.bytedance.android.utils.FavoriteRecord
import com.bytedance.android.utils.FavoriteRecordsUtils

@Route(path = "/liuliang/fragment/assistantfragment")
class AssistantFragment : AppBaseFragment<FragmentHomeAssistantBinding>() {

    private lateinit var recordAdapter: GenericAdapter<FavoriteRecord, AuditTextTranslateFavoriteItemBinding>

    /**
     * Reloads from storage instead of editing the list in place, so the adapter and the empty
     * state follow what is actually stored.
     */
    private fun deleteItem(id: String) {
        FavoriteRecordsUtils.deleteById(requireContext(), id)
        loadRecords()
    }

    private fun getRecordAdapter(): GenericAdapter<FavoriteRecord, AuditTextTranslateFavoriteItemBinding> {
        return GenericAdapter(
            bindBlock = { itemBinding: AuditTextTranslateFavoriteItemBinding, item ->
                itemBinding.apply {
                    tvFrom.text = item.sourceLang
                    tvTo.text = item.targetLang
                    // A code not found in LANGUAGE_LIST is shown as the raw code itself.
                    val fromLanguage =
                        ConnectFragment.LANGUAGE_LIST.find { it.first == item.sourceLangCode }?.second
                            ?: item.sourceLangCode
                    tvFromLang.text=fromLanguage
                    val toLanguage =
                        ConnectFragment.LANGUAGE_LIST.find { it.first == item.targetLangCode}?.second
                            ?: item.targetLangCode
                    tvToLang.text =toLanguage
                    btnCopy.setOnClickListener {
                        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // Copies targetLang, the translated text shown in tvTo, not a language
                        // name.
                        val clip = ClipData.newPlainText("Translated Text", item.targetLang)
                        clipboard.setPrimaryClip(clip)
                        Toast.makeText(requireContext(), "复制成功", Toast.LENGTH_SHORT).show()
                    }
                    // Every item on this screen is already a favorite, so this button unfavorites
                    // it by id.
                    btnFavorite.setOnClickListener {
                        deleteItem(item.id)
                    }
                }
            },
            viewBindingClass = AuditTextTranslateFavoriteItemBinding::class
        )
    }

    private fun loadRecords() {
        val records = FavoriteRecordsUtils.fetchAllRecords(requireContext())
        // With no view binding the whole update is skipped, including submitList.
        binding?.let { binding ->
            binding.rvFavorites.isVisible = records.isNotEmpty()
            binding.emptyLayout.isVisible = records.isEmpty()
            recordAdapter.submitList(records)
        }
    }

    override fun init() {
        recordAdapter = getRecordAdapter()

        binding?.let { binding ->
            binding.rvFavorites.apply {
                itemAnimator = null
                adapter = recordAdapter
            }
        }

        loadRecords()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads each time the fragment is unhidden, picking up records saved or removed while it
        // was hidden.
        if (!isHidden) {
            loadRecords()
        }
    }

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentHomeAssistantBinding {
        return FragmentHomeAssistantBinding.inflate(inflater)
    }
}
