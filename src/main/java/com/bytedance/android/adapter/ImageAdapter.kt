/*
 * Binds a fixed list of PhotoImageBean entries to cells that Glide loads from each uri,
 * center-cropped, with at most one CheckBox ticked. A cell click stores its position in
 * selectedPosition, rebinds the old and new positions so only the new one shows checked, then
 * passes the clicked bean to onItemClick. selectedPosition is the only state shared between bind
 * and click, and -1 means no selection.
 */
package com.bytedance.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bytedance.android.R
import com.bytedance.android.bean.PhotoImageBean

class ImageAdapter(
    private val images: List<PhotoImageBean>,
    private val onItemClick: (PhotoImageBean) -> Unit
) : RecyclerView.Adapter<ImageAdapter.ViewHolder>() {

    // 设置一个变量用来控制选中的checkbox
    private var selectedPosition = -1

    // 创建viewholder，并绑定布局
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.audit_items_image_layout, parent, false)
        return ViewHolder(view)
    }

    // 绑定viewholder和视图
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The tick is recomputed from selectedPosition on every bind, so a recycled holder never
        // keeps a stale checked state.
        holder.checkedStatus.isChecked = position == selectedPosition
        val image = images[position]
        Glide.with(holder.itemView).load(image.uri).centerCrop().into(holder.imageView)
    }

    override fun getItemCount(): Int = images.size

    // 条目视图及点击事件
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.image)
        val checkedStatus: CheckBox = itemView.findViewById(R.id.checkedStatus)

        init {
            itemView.setOnClickListener {
                // Example: with item 1 selected, clicking item 3 rebinds 1 (unticked) and then 3
                // (ticked). Clicking 3 again only rebinds 3, which stays ticked.
                val previousPosition = selectedPosition
                selectedPosition = adapterPosition
                // 取消上一个选中项
                if (previousPosition != -1) {
                    notifyItemChanged(previousPosition)
                }
                // 设置新的选中项
                notifyItemChanged(selectedPosition)
                onItemClick(images[adapterPosition])
            }
        }
    }
}
