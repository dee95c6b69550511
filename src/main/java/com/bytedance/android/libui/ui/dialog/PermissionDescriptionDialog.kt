package com.bytedance.android.libui.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity

/**
 * Tells the user, at the top of the screen while the system asks for a permission, what the
 * permission is used for.
 */
class PermissionDescriptionDialog(
    activity: FragmentActivity,
    private val title: String,
    private val description: String
) : Dialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { text = title; textSize = 16f })
            addView(TextView(context).apply { text = description })
        })
        window?.setGravity(Gravity.TOP)
    }
}
