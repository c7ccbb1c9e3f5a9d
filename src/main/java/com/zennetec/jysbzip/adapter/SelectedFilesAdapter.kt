/*
 * Shows a mutable list of FileItem rows in a RecyclerView, each with an icon, a name, a size or
 * folder label, a parent path and a remove button. The adapter owns the backing list. Its add,
 * remove and clear methods change the list and then send the matching range notification, so the
 * view stays in step. A row's remove button deletes by the holder's current position and then
 * hands the removed item to onRemoveClick. getItems returns a copy, so callers cannot change the
 * list behind the adapter's back.
 */
package com.zennetec.jysbzip.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.model.FileItem
import java.io.File

class SelectedFilesAdapter(
    private val items: MutableList<FileItem> = mutableListOf(),
    private val onRemoveClick: (FileItem) -> Unit
) : RecyclerView.Adapter<SelectedFilesAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val fileIcon: ImageView = view.findViewById(R.id.file_icon)
        val fileName: TextView = view.findViewById(R.id.file_name)
        val fileInfo: TextView = view.findViewById(R.id.file_info)
        val removeBtn: ImageButton = view.findViewById(R.id.remove_btn)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_selected_file, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.fileName.text = item.name

        // 设置图标
        val iconRes = if (item.isDirectory) R.drawable.folder_icon else R.drawable.file_icon
        holder.fileIcon.setImageResource(iconRes)

        // 设置文件信息
        val sizeText = if (item.isDirectory) "文件夹" else formatFileSize(item.size)
        // File.parent is null for a bare name with no separator, so the path part falls back to
        // empty and the text reads like "12 KB | ".
        val pathText = File(item.path).parent ?: ""
        holder.fileInfo.text = "$sizeText | $pathText"

        // 删除按钮点击
        holder.removeBtn.setOnClickListener {
            // The position is read at click time, not taken from the bound position, because
            // earlier removals shift rows. NO_POSITION means the row is already on its way out of
            // the list.
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                val removedItem = items[currentPosition]
                items.removeAt(currentPosition)
                notifyItemRemoved(currentPosition)
                // The callback runs after the list and the view are updated, so the caller already
                // sees the item gone.
                onRemoveClick(removedItem)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * 添加项目
     */
    fun addItem(item: FileItem) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    /**
     * 添加多个项目
     */
    fun addItems(newItems: List<FileItem>) {
        val startPosition = items.size
        items.addAll(newItems)
        // An empty newItems still sends a zero-length range notification.
        notifyItemRangeInserted(startPosition, newItems.size)
    }

    /**
     * 移除项目
     */
    fun removeItem(item: FileItem): Boolean {
        val position = items.indexOf(item)
        if (position != -1) {
            items.removeAt(position)
            notifyItemRemoved(position)
            return true
        }
        return false
    }

    /**
     * 清空所有项目
     */
    fun clearItems() {
        val count = items.size
        items.clear()
        // count is taken before clear so that the removed range covers every former row.
        notifyItemRangeRemoved(0, count)
    }

    /**
     * 获取所有项目
     */
    fun getItems(): List<FileItem> = items.toList()

    /**
     * 格式化文件大小
     */
    private fun formatFileSize(size: Long): String {
        return when {
            size < 1024L -> "$size B"
            // Integer division truncates, so 1536 bytes shows "1 KB" and 1048575 bytes shows "1023
            // KB".
            size < 1048576L -> "${size / 1024} KB"
            size < 1073741824L -> "${size / 1048576} MB"
            else -> "${size / 1073741824} GB"
        }
    }
}
