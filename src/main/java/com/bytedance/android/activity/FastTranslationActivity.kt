/*
 * Runs a one-shot text translation screen: the user types text, picks languages, and taps confirm.
 * The typed text and the chosen target language code go to SignUtilKt.translateText in a lifecycle
 * coroutine. The first returned translation is shown, saved to the translation history, and kept
 * in the current* fields. The copy and favorite buttons then act on that shown result. The clear
 * button swaps back to the input view and drops the kept texts and favorite state, but keeps the
 * language codes.
 */
package com.bytedance.android.activity

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.bytedance.android.R
import com.bytedance.android.databinding.AuditActivityConversationTranslateBinding
import com.bytedance.android.dialog.SelectLanguageDialog
import com.bytedance.android.fragment.ConnectFragment
import com.bytedance.android.libui.ui.activity.BaseActivity
import com.bytedance.android.utils.FavoriteRecord
import com.bytedance.android.utils.FavoriteRecordsUtils
import com.bytedance.android.utils.SignUtilKt
import com.bytedance.android.utils.TextTranslateRecordsUtils
import com.bytedance.android.utils.TranslateRecord
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.launch

class FastTranslationActivity : BaseActivity<AuditActivityConversationTranslateBinding>() {
    /**
     * Texts of the last successful translation; both stay empty until a response arrives and go
     * back to empty on clear, which lets saveFavoriteRecord skip an empty pair.
     */
    private var currentSourceText = ""
    private var currentTargetText = ""
    /**
     * Empty until a language is picked in the source dialog; a successful translation then
     * overwrites it with the language the response reports as detected.
     */
    private var currentSourceLanguageCode = ""
    private var currentTargetLanguageCode = ""
    private var isFavorite = false

    /**
     * Language codes are left untouched, so the next translation reuses the last chosen target.
     */
    private fun resetCurrentData() {
        currentSourceText = ""
        currentTargetText = ""
        isFavorite = false
    }

    /**
     * 保存收藏记录
     */

    private fun saveFavoriteRecord() {
        // Stores nothing unless a translation result is present.
        if (currentSourceText.isNotEmpty() && currentTargetText.isNotEmpty()) {
            val record = FavoriteRecord(
                sourceLang = currentSourceText,
                targetLang = currentTargetText,
                sourceLangCode =
                    currentSourceLanguageCode,
                targetLangCode = currentTargetLanguageCode,
            )
            FavoriteRecordsUtils.upsertRecord(this, record)
        }
    }

    /**
     * 专门用于翻译的函数
     *
     * @param sourceText 要翻译的源文本（用于新翻译）
     * @param targetLanguageCode 目标语言代码
     */

    private fun translation(sourceText: String, targetLanguageCode: String) {
        // Blocks repeat taps while the request runs; the finally block turns the button back on
        // after success, a null response or an exception.
        binding.btnConfirm.isEnabled = false
        lifecycleScope.launch {
            try {
                // Only the target code is sent, so the source-language pick affects no request and
                // only ends up in saved favorites.
                val response = SignUtilKt.translateText(sourceText, targetLanguageCode)
                if (response != null) {
                    // If the list is empty, nothing changes on screen, no toast appears and no
                    // record is saved.
                    val translationResponse = response.translationList.firstOrNull()
                    if (translationResponse != null) {
                        // 服务器回包后，以回包中的 translatedText 为准。更新内部记录。
                        currentSourceText = sourceText // 存储原始请求的文本
                        currentTargetText = translationResponse.translation // 使用回包中的翻译结果
                        currentSourceLanguageCode =
                            translationResponse.detectedSourceLanguage // 使用回包中的源语言

                        // Hides the input and confirm button and shows the result layout; clear
                        // reverses these three visibility changes.
                        binding.newChatConversationLayout.visibility = View.VISIBLE
                        binding.edtInitialChat.visibility = View.GONE
                        binding.btnConfirm.visibility = View.GONE
                        binding.tvFrom.setText(sourceText) // 显示原始请求的文本
                        binding.tvTo.text = translationResponse.translation // 显示回包中的翻译结果
                        // Each new result starts unfavorited, so a tap on the star saves this pair
                        // and not an earlier one.
                        isFavorite = false
                        binding.btnFavorite.setImageResource(R.mipmap.audit_favorite_unfilled_ic)
                        // Written to history on every successful result, whether or not it is
                        // later favorited.
                        saveTranslationRecord(sourceText, translationResponse.translation)
                    }
                } else {
                    Toast.makeText(this@FastTranslationActivity, "翻译失败", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@FastTranslationActivity, "翻译失败: ${e.message}", Toast.LENGTH_SHORT).show()
            } finally {
                binding.btnConfirm.isEnabled = true
            }
        }
    }

    /**
     * Any failure while building or upserting the record is only printed, so the shown result is
     * never affected by history storage.
     */
    fun saveTranslationRecord(sourceText: String, translationText: String) {
        try {
            val record = TranslateRecord(
                sourceLang = sourceText,
                targetLang = translationText,
            )
            TextTranslateRecordsUtils.upsertRecord(this, record)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun init() {
        ImmersionBar.with(this).init()

        // Uses the first list entry whose display name contains "中文" as the default target; first
        // throws if no entry matches.
        val targetLang =
            ConnectFragment.LANGUAGE_LIST.first { item: Pair<String, String> ->
                item.second.contains(
                    "中文",
                )
            }
        binding.btnTarget.text = targetLang.second
        binding.btnTarget.setTag(binding.btnTarget.id, targetLang.first)
        currentTargetLanguageCode = targetLang.first // 初始化目标语言代码

        // 设置源语言选择按钮
        binding.btnSource.setOnClickListener {
            // The callback gives back a display name; its code is found by exact name match, which
            // throws if the name is not in LANGUAGE_LIST.
            SelectLanguageDialog(this) { languageName ->
                binding.btnSource.text = languageName
                // 查找对应的语言代码
                val languageCode =
                    ConnectFragment.LANGUAGE_LIST.first { item -> item.second == languageName }.first
                currentSourceLanguageCode = languageCode
                binding.btnSource.setTag(binding.btnSource.id, currentSourceLanguageCode)

                //  此处只更新语言选择，不主动触发翻译。翻译由btnConfirm处理。
            }.show()
        }

        // 设置目标语言选择按钮
        binding.btnTarget.setOnClickListener {
            SelectLanguageDialog(this) { languageName ->
                binding.btnTarget.text = languageName
                val languageCode =
                    ConnectFragment.LANGUAGE_LIST.first { item -> item.second == languageName }.first
                currentTargetLanguageCode = languageCode
                binding.btnTarget.setTag(binding.btnTarget.id, currentTargetLanguageCode)

            }.show()
        }

        // 设置确认按钮：新翻译的唯一入口
        binding.btnConfirm.setOnClickListener {
            // Trimmed, so input that is only whitespace sends no request.
            val sourceText = binding.edtInitialChat.text.toString().trim()
            if (sourceText.isEmpty()) {
                return@setOnClickListener
            }
            translation(sourceText, currentTargetLanguageCode)
        }

        // 设置返回按钮
        binding.backImg.setOnClickListener { finish() }

        // 设置清除按钮
        binding.ivClear.setOnClickListener {
            binding.newChatConversationLayout.visibility = View.GONE
            binding.edtInitialChat.visibility = View.VISIBLE
            binding.edtInitialChat.setText("")
            binding.btnConfirm.visibility = View.VISIBLE
            // Emptying the stored texts stops a later favorite save from storing the cleared
            // result.
            resetCurrentData() // 重置当前翻译数据
        }

        // 设置复制按钮
        binding.btnCopy.setOnClickListener {
            // Reads the displayed translation, so the copy still works after the stored fields are
            // reset.
            val translatedText = binding.tvTo.text.toString()
            if (translatedText.isNotEmpty()) {
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Translated Text", translatedText)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show()
            }
        }

        // 设置收藏按钮
        binding.btnFavorite.setOnClickListener {
            // Toggles only when both result views show text.
            if (binding.tvFrom.text.isNotEmpty() && binding.tvTo.text.isNotEmpty()) {
                isFavorite = !isFavorite
                binding.btnFavorite.setImageResource(
                    if (isFavorite) R.mipmap.audit_favorite_filled_ic
                    else R.mipmap.audit_favorite_unfilled_ic
                )
                // Turning the star off only changes the icon; the record saved earlier stays in
                // the favorites store.
                if (isFavorite) {
                    saveFavoriteRecord() // 仅在收藏时保存
                    Toast.makeText(this, "已添加到收藏", Toast.LENGTH_SHORT).show()
                }
            }
        }

    }

    override fun getVB(): AuditActivityConversationTranslateBinding =
        AuditActivityConversationTranslateBinding.inflate(layoutInflater)
}
