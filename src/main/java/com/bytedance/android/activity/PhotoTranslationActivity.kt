/*
 * Shows a photo passed in by URI, captures what the view draws as a bitmap, sends it to
 * SignUtilKt.translateImage and swaps in the Base64-encoded image from the result. openActivity
 * stores the URI as a string under PHOTO_URI, and init reads it back with Uri.parse. A null result
 * or a decode exception shows a failure toast and leaves the original photo on screen. The remake
 * button reopens PhotoAlbumActivity and closes this screen.
 */
package com.bytedance.android.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.widget.Toast
import androidx.core.view.drawToBitmap
import androidx.lifecycle.lifecycleScope
import com.bytedance.android.databinding.ActivityPhotoTranslationBinding
import com.bytedance.android.libui.ui.activity.BaseActivity
import com.bytedance.android.utils.SignUtilKt
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.launch

class PhotoTranslationActivity:BaseActivity<ActivityPhotoTranslationBinding>(){
    @SuppressLint("MissingPermission")
    override fun init() {
        binding.backImg.setOnClickListener { finish() }
        ImmersionBar.with(this).init()
        binding.photoImage.setImageURI(Uri.parse(intent.getStringExtra(PHOTO_URI)))
        // Deferred with post so the ImageView has been laid out first, because drawToBitmap throws
        // on a view that has not been laid out.
        binding.photoImage.post {
            Toast.makeText(this,"翻译中...",Toast.LENGTH_LONG).show()
            lifecycleScope.launch {
                // Captures the image as drawn, at the view's size and scaling, not the
                // full-resolution file behind the URI.
                val bitmap=binding.photoImage.drawToBitmap()
                val itemBean=SignUtilKt.translateImage(bitmap)
                if(itemBean==null){
                    Toast.makeText(this@PhotoTranslationActivity,"翻译失败",Toast.LENGTH_SHORT).show()
                    return@launch
                }
                // runCatching turns any exception from malformed Base64 into null, so a bad
                // payload takes the same failure path as a null result.
                val bytes= runCatching { Base64.decode(itemBean.image, Base64.DEFAULT) }.getOrNull()
                if (bytes==null){
                    Toast.makeText(this@PhotoTranslationActivity,"翻译失败",Toast.LENGTH_SHORT).show()
                    return@launch
                }
                val tempBitmap= BitmapFactory.decodeByteArray(bytes,0,bytes.size)
                binding.photoImage.setImageBitmap(tempBitmap)
            }
        }
        binding.remakeBtn.setOnClickListener {
            // finish after starting the album so Back does not return to this result screen.
            PhotoAlbumActivity.openActivity(this)
            finish()
        }
    }

    override fun getVB(): ActivityPhotoTranslationBinding {
        return ActivityPhotoTranslationBinding.inflate(layoutInflater)
    }
    companion object{
        const val PHOTO_URI="photo_uri"
        fun openActivity(context: Context,photoUri: Uri){
            val intent= Intent(context, PhotoTranslationActivity::class.java)
            intent.putExtra(PHOTO_URI,photoUri.toString())
            context.startActivity(intent)
        }
    }
}
