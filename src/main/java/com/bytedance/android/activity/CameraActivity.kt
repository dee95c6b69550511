package com.bytedance.android.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.bytedance.android.databinding.AuditActivityCameraBinding
import com.bytedance.android.dialog.SelectLanguageDialog
import com.bytedance.android.fragment.ConnectFragment
import com.bytedance.android.libui.ui.activity.BaseActivity
import com.bytedance.android.utils.SignUtilKt
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.launch

/**
 * Camera translation: the camera preview with the language pair; the shutter takes the frame the
 * preview shows, sends it through SignUtilKt.translateImage and shows the translated image that
 * comes back in place of the preview. Retake returns to the preview. The caller has checked the
 * camera permission.
 */
class CameraActivity : BaseActivity<AuditActivityCameraBinding>() {
    private var targetLanguageCode = "zh"

    override fun init() {
        ImmersionBar.with(this).init()
        binding.backImg.setOnClickListener { finish() }
        val target = ConnectFragment.LANGUAGE_LIST.first { it.first == targetLanguageCode }
        binding.btnTarget.text = target.second
        binding.btnSource.setOnClickListener {
            SelectLanguageDialog(this) { languageName -> binding.btnSource.text = languageName }.show()
        }
        binding.btnTarget.setOnClickListener {
            SelectLanguageDialog(this) { languageName ->
                binding.btnTarget.text = languageName
                targetLanguageCode =
                    ConnectFragment.LANGUAGE_LIST.first { it.second == languageName }.first
            }.show()
        }
        binding.btnAction.setOnClickListener {
            val frame = binding.previewView.bitmap ?: return@setOnClickListener
            showPhoto(frame)
            translate(frame)
        }
        binding.remakeBtn.setOnClickListener { showPreview() }
        showPreview()
    }

    private fun translate(frame: Bitmap) {
        Toast.makeText(this, "翻译中...", Toast.LENGTH_LONG).show()
        binding.btnAction.isEnabled = false
        lifecycleScope.launch {
            val result = SignUtilKt.translateImage(frame, targetLanguageCode)
            val bytes = result?.let { runCatching { Base64.decode(it.image, Base64.DEFAULT) }.getOrNull() }
            val image = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            if (image == null) {
                Toast.makeText(this@CameraActivity, "翻译失败", Toast.LENGTH_SHORT).show()
            } else {
                binding.photoImage.setImageBitmap(image)
            }
            binding.btnAction.isEnabled = true
        }
    }

    private fun showPhoto(frame: Bitmap) {
        binding.photoImage.setImageBitmap(frame)
        binding.photoImage.visibility = View.VISIBLE
        binding.remakeBtn.visibility = View.VISIBLE
        binding.openCameraLayout.visibility = View.GONE
    }

    private fun showPreview() {
        binding.photoImage.visibility = View.GONE
        binding.remakeBtn.visibility = View.GONE
        binding.openCameraLayout.visibility = View.VISIBLE
    }

    override fun getVB() = AuditActivityCameraBinding.inflate(layoutInflater)

    companion object {
        fun openActivity(context: Activity) {
            context.startActivity(Intent(context, CameraActivity::class.java))
        }
    }
}
