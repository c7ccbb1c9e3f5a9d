package com.zennetec.jysbzip.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.model.FileItem

/**
 * RecyclerView adapter for displaying file items.
 *
 * This adapter handles the creation and binding of file items in the RecyclerView.
 * Each file item displays an icon, name, and information about the file.
 */
class FileListAdapter(
    private var fileItems: MutableList<FileItem> = mutableListOf(),
    private val onItemClick: (FileItem, View) -> Unit,
    private val onCheckBoxClick: ((FileItem, Boolean) -> Unit)? = null,
    private val onMenuClick: ((FileItem, View) -> Unit)? = null
) : RecyclerView.Adapter<FileListAdapter.ViewHolder>() {

    /**
     * Controls whether checkboxes are shown and whether a row tap toggles selection or opens the
     * item. It is changed only through setSelectionMode.
     */
    private var selectionMode = false

    /**
     * ViewHolder class for file items.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val fileIcon: ImageView = view.findViewById(R.id.file_icon)
        val fileName: TextView = view.findViewById(R.id.file_name_tv)
        val fileInfo: TextView = view.findViewById(R.id.file_info_tv)
        val fileCheckBox: CheckBox = view.findViewById(R.id.file_checkbox)
        val fileMenuBtn: ImageButton = view.findViewById(R.id.file_menu_btn)
    }

    /**
     * Creates new ViewHolder instances when RecyclerView needs a new one.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_file, parent, false)
        return ViewHolder(view)
    }

    /**
     * Binds data to ViewHolder at specific position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = fileItems[position]

        // Set file name
        holder.fileName.text = item.name

        // Set file info (size and last modified date)
        val infoText = if (item.isDirectory) {
            "文件夹 | ${item.lastModified}"
        } else {
            "${if (item.source == "微信") "【微信】" else ""}${formatFileSize(item.size)} | ${item.lastModified}"
        }
        holder.fileInfo.text = infoText

        // Set icon based on file type
        if (item.isDirectory) {
            holder.fileIcon.setImageResource(R.drawable.folder_icon)
        } else {
            // The text after the last dot counts, lowercased, or "tar.gz" / "tar.bz2" for those
            // endings. A name without a dot yields "" and gets the generic icon.
            val fileName = item.name.lowercase()
            val fileExtension = listOf("tar.gz", "tar.bz2").firstOrNull { fileName.endsWith(".$it") }
                ?: fileName.substringAfterLast('.', "")
            val iconResId = when (fileExtension) {
                "zip" -> R.drawable.ic_zip
                "rar" -> R.drawable.ic_rar
                "7z" -> R.drawable.ic_7z
                "tar" -> R.drawable.ic_ysb_menu
                "tgz" -> R.drawable.ic_ysb_menu
                "tbz2" -> R.drawable.ic_ysb_menu
                "tar.gz" -> R.drawable.ic_ysb_menu
                "tar.bz2" -> R.drawable.ic_ysb_menu
                else -> R.drawable.ic_import_other
            }
            holder.fileIcon.setImageResource(iconResId)
        }
        // Visibility and checked state are reset on every bind, because recycled holders keep
        // whatever the previous row set.
        holder.fileCheckBox.visibility = if (selectionMode) View.VISIBLE else View.GONE

        // 设置复选框状态
        holder.fileCheckBox.isChecked = item.isSelected

        // 单击项目
        holder.itemView.setOnClickListener { view ->
            if (selectionMode) {
                // 多选模式下点击整个项目也切换选择状态
                item.isSelected = !item.isSelected
                // Selection lives on the FileItem itself, so the change is visible to anyone
                // holding the same object. The checkbox is updated at once, then the row is
                // rebound.
                holder.fileCheckBox.isChecked = item.isSelected
                onCheckBoxClick?.invoke(item, item.isSelected)
                notifyItemChanged(position)
            } else {
                // 正常模式下点击项目
                onItemClick(item, view)
            }
        }

        // 复选框点击
        holder.fileCheckBox.setOnClickListener {
            // The CheckBox has already toggled itself before this listener runs, so its current
            // isChecked is the new state.
            item.isSelected = holder.fileCheckBox.isChecked
            onCheckBoxClick?.invoke(item, item.isSelected)
        }

        // 菜单按钮点击
        holder.fileMenuBtn.setOnClickListener { view ->
            onMenuClick?.invoke(item, view) ?: onItemClick(item, view)
        }
    }

    /**
     * Returns the total number of items in the adapter.
     */
    override fun getItemCount(): Int = fileItems.size

    /**
     * Update the data in the adapter.
     */
    fun updateData(newItems: List<FileItem>) {
        // Replaces the list with a fresh copy. FileItem objects are still shared with the caller.
        fileItems = newItems.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * 更新适配器数据
     */
    fun updateItems(newItems: List<FileItem>) {
        // Refills the existing list object in place instead of swapping the reference.
        fileItems.clear()
        fileItems.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * 获取特定项的位置
     */
    fun getItemPosition(fileItem: FileItem): Int {
        // Matches with equals and returns -1 when the item is absent.
        return fileItems.indexOf(fileItem)
    }

    /**
     * 获取当前列表
     */
    fun getItems(): List<FileItem> {
        // Returns a copy, so callers cannot add or remove rows behind the adapter. The items
        // themselves are shared.
        return fileItems.toList()
    }

    /**
     * 获取选中的项目
     */
    fun getSelectedItems(): List<FileItem> {
        return fileItems.filter { it.isSelected }
    }

    /**
     * 设置选择模式
     */
    fun setSelectionMode(enabled: Boolean) {
        // Does nothing when the mode is unchanged, which avoids a full redraw. Leaving the mode
        // drops every selection.
        if (selectionMode != enabled) {
            selectionMode = enabled
            if (!enabled) {
                // 退出选择模式时清除所有选择
                clearSelections()
            }
            notifyDataSetChanged()
        }
    }

    /**
     * 获取选择模式状态
     */
    fun isInSelectionMode(): Boolean {
        return selectionMode
    }

    /**
     * 切换全选/取消全选状态
     */
    fun toggleSelectAll(selected: Boolean) {
        // Ignored outside selection mode, so hidden checkboxes never hold a selected state.
        if (selectionMode) {
            fileItems.forEach { it.isSelected = selected }
            notifyDataSetChanged()
        }
    }

    /**
     * 清除所有选择
     */
    fun clearSelections() {
        fileItems.forEach { it.isSelected = false }
        notifyDataSetChanged()
    }

    /**
     * Formats file size to be more readable.
     *
     * @param fileSize The file size in bytes
     * @return A human-readable string representation of the file size
     */
    private fun formatFileSize(fileSize: Long): String {
        // Truncates like integer division: 2047 gives "1 KB".
        return when {
            fileSize < 1024 -> "$fileSize B"
            fileSize < 1024 * 1024 -> "${fileSize / 1024} KB"
            fileSize < 1024 * 1024 * 1024 -> "${fileSize / (1024 * 1024)} MB"
            else -> "${fileSize / (1024 * 1024 * 1024)} GB"
        }
    }
}
