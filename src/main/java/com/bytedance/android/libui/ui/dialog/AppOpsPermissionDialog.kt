package com.bytedance.android.libui.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.bytedance.android.databinding.AppOpsDialogBinding

/**
 * Asks the user to confirm a step (a permission request, a deletion): the title, the message,
 * and cancel / confirm buttons. Confirm dismisses the dialog and runs onPositiveButtonClicked;
 * cancel only dismisses it.
 */
class AppOpsPermissionDialog(
    context: Context,
    private val title: String,
    private val message: String,
    private val onPositiveButtonClicked: () -> Unit
) : Dialog(context) {
    lateinit var binding: AppOpsDialogBinding
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AppOpsDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.text.text = title
        binding.description.text = message
        binding.cancel.setOnClickListener { dismiss() }
        binding.confirmButton.setOnClickListener {
            dismiss()
            onPositiveButtonClicked()
        }
    }
}
