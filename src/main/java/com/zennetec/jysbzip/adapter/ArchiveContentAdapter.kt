/*
 * Shows the entries of an archive as a list, each row with an icon, a name and either a folder
 * label or a size and date, and reports taps through onItemClick. The adapter keeps its own list,
 * refilled by updateData.
 */
package com.zennetec.jysbzip.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.databinding.ItemExtractFileBinding
import com.zennetec.jysbzip.model.ArchiveEntry

/**
 * 压缩包内容列表适配器，点击条目回调 onItemClick
 */
class ArchiveContentAdapter(
    private val onItemClick: (ArchiveEntry) -> Unit
) : RecyclerView.Adapter<ArchiveContentAdapter.ViewHolder>() {

    /**
     * Private copy filled only by updateData; callers never hold a reference to it.
     */
    private val entries = mutableListOf<ArchiveEntry>()

    class ViewHolder(val binding: ItemExtractFileBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemExtractFileBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entry = entries[position]

        // Folders show no size or date.
        if (entry.isDirectory) {
            holder.binding.fileName.text = entry.name
            holder.binding.fileIcon.setImageResource(R.drawable.folder_icon)
            holder.binding.fileInfo.text = "文件夹"
        } else {
            holder.binding.fileName.text = entry.name
            holder.binding.fileIcon.setImageResource(R.drawable.file_icon)
            // 压缩包未记录大小时(-1)不显示大小
            holder.binding.fileInfo.text = if (entry.size < 0) ExtractFilesAdapter.formatDate(entry.lastModified)
                else "${ExtractFilesAdapter.formatFileSize(entry.size)} | ${ExtractFilesAdapter.formatDate(entry.lastModified)}"
        }

        // Set on every bind so that a reused row reports the entry it currently shows.
        holder.itemView.setOnClickListener { onItemClick(entry) }
    }

    override fun getItemCount(): Int = entries.size

    /**
     * 更新数据（调用方每次传入同一个列表并重新填充，这里保存副本）
     */
    fun updateData(newEntries: List<ArchiveEntry>) {
        entries.clear()
        entries.addAll(newEntries)
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged()
    }
}
