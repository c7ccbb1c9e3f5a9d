/*
 * Lists compression history records, one row each with output name, time, compressed size, file
 * count, a success or error icon and a format icon. Row taps and the more button are routed to the
 * two callbacks. ListAdapter compares submitted lists with HistoryDiffCallback, so only changed
 * rows are rebound.
 */
package com.zennetec.jysbzip.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.databinding.ItemCompressHistoryBinding
import com.zennetec.jysbzip.model.CompressHistory

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Adapter for displaying compression history items in a RecyclerView.
 * Uses ListAdapter with DiffUtil.
 *
 * @param onItemClick Callback invoked when an item is clicked
 * @param onMoreClick Callback invoked when the more options button is clicked
 */
class CompressHistoryAdapter(
    private val onItemClick: (CompressHistory) -> Unit,
    private val onMoreClick: (CompressHistory, View) -> Unit
) : ListAdapter<CompressHistory, CompressHistoryAdapter.ViewHolder>(HistoryDiffCallback()) {

    inner class ViewHolder(private val binding: ItemCompressHistoryBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Listeners are reattached on every bind, so a reused holder always passes its current
         * record.
         */
        fun bind(history: CompressHistory) {
            // YsHistoryFragment finds the row's view by this tag
            itemView.tag = history

            binding.tvFileName.text = history.outputFileName

            // The time is formatted in the device's default locale from the millisecond
            // createTime.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            binding.tvCompressTime.text = dateFormat.format(Date(history.createTime))

            binding.tvFileSize.text = ExtractHistoryAdapter.formatFileSize(history.compressedSize)
            binding.tvFileCount.text = "${history.fileCount} 个文件"

            // Status 0 shows the success icon; any other value, not only 1, shows the error icon.
            binding.ivStatus.setImageResource(
                if (history.status == 0) R.drawable.ic_success
                else R.drawable.ic_error
            )

            // The format is matched case-insensitively: ZIP and zip get the zip icon, 7z gets its
            // own, and tar, gz, bz2 or anything else get the generic icon.
            binding.ivFileIcon.setImageResource(
                when (history.format.lowercase()) {
                    "zip" -> R.drawable.ic_zip
                    "7z" -> R.drawable.ic_7z
                    else -> R.drawable.ic_ysb_menu
                }
            )

            itemView.setOnClickListener { onItemClick(history) }
            binding.btnMore.setOnClickListener { view -> onMoreClick(history, view) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemCompressHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    private class HistoryDiffCallback : DiffUtil.ItemCallback<CompressHistory>() {
        override fun areItemsTheSame(oldItem: CompressHistory, newItem: CompressHistory): Boolean {
            // Records with the same generated id are treated as the same row even when their
            // fields changed.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: CompressHistory, newItem: CompressHistory): Boolean {
            // Data-class equality over every field decides whether the row is rebound, so a
            // changed status or size triggers a redraw.
            return oldItem == newItem
        }
    }
}
