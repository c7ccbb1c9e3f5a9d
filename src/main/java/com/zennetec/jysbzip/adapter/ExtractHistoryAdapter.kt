package com.zennetec.jysbzip.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.model.ExtractHistory

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Adapter for displaying extraction history items in a RecyclerView.
 * Uses ListAdapter with DiffUtil.
 *
 * @param onItemClick Callback invoked when an item is clicked
 * @param onMoreClick Callback invoked when the more options button is clicked
 */
class ExtractHistoryAdapter(
    private val onItemClick: (ExtractHistory) -> Unit,
    private val onMoreClick: (ExtractHistory, View) -> Unit
) : ListAdapter<ExtractHistory, ExtractHistoryAdapter.ViewHolder>(HistoryDiffCallback()) {

    /**
     * ViewHolder class for extraction history items.
     * Displays the file name, extraction time, and provides interaction buttons.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder, and bind() reuses them when the holder is recycled.
         */
        private val tvFileName: TextView = itemView.findViewById(R.id.tvFileName)
        private val tvExtractTime: TextView = itemView.findViewById(R.id.tvExtractTime)
        private val tvFileSize: TextView = itemView.findViewById(R.id.tvFileSize)
        private val ivStatus: ImageView = itemView.findViewById(R.id.ivStatus)
        private val btnMore: ImageView = itemView.findViewById(R.id.btnMore)

        /**
         * Binds an extraction history item to the ViewHolder
         *
         * @param history The extraction history data
         */
        fun bind(history: ExtractHistory) {
            // Store reference to the data object
            itemView.tag = history

            tvFileName.text = history.fileName

            // Format timestamp to readable date
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // history.timestamp is read as epoch milliseconds. A new formatter per bind keeps
            // SimpleDateFormat state unshared.
            tvExtractTime.text = dateFormat.format(Date(history.timestamp))

            // Format file size
            tvFileSize.text = formatFileSize(history.fileSize)

            // Set status icon based on extraction result
            ivStatus.setImageResource(
                if (history.status == 0) R.drawable.ic_success
                else R.drawable.ic_error
            )

            // Set click listeners
            itemView.setOnClickListener { onItemClick(history) }
            // Both listeners are set again on every bind, so a recycled holder always reports the
            // history it currently shows, never a previous one.
            btnMore.setOnClickListener { view -> onMoreClick(history, view) }
        }
    }

    companion object {
        /**
         * Formats file size in bytes to a human-readable string
         *
         * @param size File size in bytes
         * @return Formatted string (B, KB, MB, GB)
         */
        internal fun formatFileSize(size: Long): String {
            // All three are Int: gb is 1073741824, below Int.MAX_VALUE, and each comparison widens
            // to Long.
            val kb = 1024
            val mb = kb * 1024
            val gb = mb * 1024

            return when {
                size < kb -> "$size B"
                // Two decimals in the default locale, for example 1536 gives "1.50 KB". Some
                // locales use a comma as the separator.
                size < mb -> String.format("%.2f KB", size / kb.toDouble())
                size < gb -> String.format("%.2f MB", size / mb.toDouble())
                else -> String.format("%.2f GB", size / gb.toDouble())
            }
        }
    }

    /**
     * Creates a new ViewHolder to display an item
     *
     * @param parent The ViewGroup container
     * @param viewType The view type of the new View
     * @return A new ViewHolder that holds a View of the specified type
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_extract_history, parent, false)
        return ViewHolder(view)
    }

    /**
     * Binds data to the ViewHolder
     *
     * @param holder The ViewHolder to bind data to
     * @param position Position of the item in the list
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reads from the list last passed to submitList, which DiffUtil has already applied.
        holder.bind(getItem(position))
    }

    /**
     * DiffUtil callback for efficient updates
     * Compares items by ID and content for determining changes
     */
    private class HistoryDiffCallback : DiffUtil.ItemCallback<ExtractHistory>() {
        /**
         * Identity is the id alone. Two entries with equal ids count as the same row even if other
         * fields differ.
         */
        override fun areItemsTheSame(oldItem: ExtractHistory, newItem: ExtractHistory): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * Relies on ExtractHistory's equals. When this is false for the same id, the row is
         * rebound in place rather than removed and reinserted.
         */
        override fun areContentsTheSame(oldItem: ExtractHistory, newItem: ExtractHistory): Boolean {
            return oldItem == newItem
        }
    }
}
