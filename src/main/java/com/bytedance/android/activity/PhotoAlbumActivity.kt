/*
 * Shows every image from the device's external MediaStore in a grid, newest DATE_TAKEN first, and
 * opens PhotoTranslationActivity for the image the user taps. The adapter holds the same imageList
 * that loadImages fills, so it is told about the new data once the cursor has been read. A tap
 * marks checkedText with "1" and stores the image's Uri. The forward button only continues when
 * that mark is set.
 */
package com.bytedance.android.activity

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.bytedance.android.adapter.ImageAdapter
import com.bytedance.android.bean.PhotoImageBean
import com.bytedance.android.databinding.AuditActivityPhotoAlbumBinding
import com.bytedance.android.libui.ui.activity.BaseActivity
import com.gyf.immersionbar.ImmersionBar

/**
 * 相册选图
 *
 * 选中图片后跳转图片翻译界面
 */
class PhotoAlbumActivity : BaseActivity<AuditActivityPhotoAlbumBinding>() {
    /**
     * Shared with the adapter by reference; it is cleared and refilled on each load, never
     * replaced.
     */
    private val imageList = ArrayList<PhotoImageBean>()
    private lateinit var adapter: ImageAdapter
    /**
     * Set only by the adapter's click callback, so it must not be read before an image has been
     * tapped.
     */
    private lateinit var photoImageUri: Uri


    private fun loadImages() {

        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN
        )

        val sortOrder = "${MediaStore.Images.Media.DATE_TAKEN} DESC"

        // If the query returns null, the list keeps its current contents and the adapter is not
        // notified.
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            sortOrder
        )?.use { cursor ->
            // 动态获取列索引
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
            val dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)

            // Cleared inside the cursor block, so repeated loads replace the entries rather than
            // append to them.
            imageList.clear() // 避免重复数据

            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                val name = cursor.getString(nameColumn)
                val date = cursor.getLong(dateColumn)
                // Builds each item's Uri from its _ID, for example id 42 appended to
                // EXTERNAL_CONTENT_URI.
                val contentUri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id
                )
                imageList.add(
                    PhotoImageBean(
                        id,
                        name,
                        contentUri,
                        date,
                    )
                )
            }
            // Runs after the whole cursor is read, so the grid is refreshed once per load.
            adapter.notifyDataSetChanged()
        }
    }


    override fun init() {
        binding.backImg.setOnClickListener {
            finish()
        }
        ImmersionBar.with(this).init()


        adapter = ImageAdapter(imageList) { imageBean ->
            // 处理点击事件，获取选中的图片信息
            binding.checkedText.text = "1"
            photoImageUri = imageBean.uri
        }


        binding.gotoPhotoTranslation.setOnClickListener {
            // The "1" mark is set only in the click callback that also assigns photoImageUri, so
            // the lateinit Uri has a value whenever this branch runs.
            if (binding.checkedText.text == "1") {
                PhotoTranslationActivity.openActivity(
                    this,
                    photoImageUri
                )
            }
        }


        binding.photoRecyclerView.adapter = adapter
        // Must come after the adapter is assigned, because loadImages calls notifyDataSetChanged
        // on the lateinit adapter.
        loadImages()
    }

    override fun getVB(): AuditActivityPhotoAlbumBinding =
        AuditActivityPhotoAlbumBinding.inflate(layoutInflater)

    companion object {
        fun openActivity(context: Activity) {
            val intent = Intent(context, PhotoAlbumActivity::class.java)
            context.startActivity(intent)
        }
    }
}
