/*
 * Renders one row per archive in a batch extraction, with name, size, target folder, status and
 * progress, and switches the indicators by each item's status. updateItems keeps the given list
 * itself rather than a copy, so changes the owner makes to those items appear once the changed row
 * is notified.
 */
package com.zennetec.jysbzip.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zennetec.jysbzip.databinding.ItemBatchExtractBinding
import com.zennetec.jysbzip.model.BatchExtractItem

/**
 * 批量解压列表适配器。条目由 BatchExtractActivity 原地修改后调用 notifyItemChanged
 */
class BatchExtractAdapter : RecyclerView.Adapter<BatchExtractAdapter.ViewHolder>() {

    private var items: List<BatchExtractItem> = emptyList()

    class ViewHolder(val binding: ItemBatchExtractBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemBatchExtractBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val binding = holder.binding

        binding.fileNameTv.text = item.fileItem.name
        binding.fileSizeTv.text = ExtractFilesAdapter.formatFileSize(item.fileItem.size)
        binding.extractPathTv.text = item.extractPath
        binding.statusTv.text = item.getStatusText()
        binding.progressTv.text = item.getProgressText()

        // 解压中显示进度条，完成后显示成功或失败图标
        binding.progressBar.visibility = if (item.status == BatchExtractItem.Status.EXTRACTING) View.VISIBLE else View.GONE
        binding.progressBar.progress = item.progress
        // For a status other than EXTRACTING, COMPLETED or FAILED, neither bar nor icon shows and
        // only the progress text remains.
        binding.successIcon.visibility = if (item.status == BatchExtractItem.Status.COMPLETED) View.VISIBLE else View.GONE
        binding.errorIcon.visibility = if (item.status == BatchExtractItem.Status.FAILED) View.VISIBLE else View.GONE
        // 完成或失败后只显示状态图标，隐藏与图标同位置的进度文字
        binding.progressTv.visibility = if (item.status == BatchExtractItem.Status.COMPLETED ||
            item.status == BatchExtractItem.Status.FAILED) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int = items.size

    /**
     * 更新列表
     */
    fun updateItems(newItems: List<BatchExtractItem>) {
        items = newItems
        // Redraws all rows after the list is swapped.
        notifyDataSetChanged()
    }
}
