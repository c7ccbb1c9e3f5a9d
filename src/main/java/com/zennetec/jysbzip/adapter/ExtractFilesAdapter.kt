package com.zennetec.jysbzip.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.model.ArchiveEntry

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * RecyclerView adapter for displaying files within an archive.
 */
class ExtractFilesAdapter(
    private var entries: List<ArchiveEntry> = emptyList()
) : RecyclerView.Adapter<ExtractFilesAdapter.ViewHolder>() {

    /**
     * ViewHolder class for file items.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val fileIcon: ImageView = view.findViewById(R.id.file_icon)
        val fileName: TextView = view.findViewById(R.id.file_name)
        val fileInfo: TextView = view.findViewById(R.id.file_info)
    }

    /**
     * Creates new ViewHolder instances when RecyclerView needs a new one.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_extract_file, parent, false)
        return ViewHolder(view)
    }

    /**
     * Binds data to ViewHolder at specific position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entry = entries[position]

        holder.fileName.text = entry.name

        if (entry.isDirectory) {
            holder.fileIcon.setImageResource(R.drawable.folder_icon)
            holder.fileInfo.text = "文件夹"
        } else {
            holder.fileIcon.setImageResource(R.drawable.file_icon)

            // Format size and date
            val formattedSize = formatFileSize(entry.size)
            val formattedDate = formatDate(entry.lastModified)

            holder.fileInfo.text = "$formattedSize | $formattedDate"
        }
    }

    /**
     * Returns the total number of items in the adapter.
     */
    override fun getItemCount(): Int = entries.size

    /**
     * Update the data in the adapter.
     */
    fun updateData(newEntries: List<ArchiveEntry>) {
        // Keeps the given list by reference without copying, and redraws every row.
        entries = newEntries
        notifyDataSetChanged()
    }

    companion object {
        /**
         * Formats file size to be more readable.
         *
         * @param size The file size in bytes
         * @return A human-readable string representation of the file size
         */
        internal fun formatFileSize(size: Long): String {
            return when {
                // Integer division truncates rather than rounds: 1536 gives "1 KB" and 1048575 gives
                // "1023 KB". The Int products top out at 1073741824, which still fits in Int.
                size < 1024 -> "$size B"
                size < 1024 * 1024 -> "${size / 1024} KB"
                size < 1024 * 1024 * 1024 -> "${size / (1024 * 1024)} MB"
                else -> "${size / (1024 * 1024 * 1024)} GB"
            }
        }

        /**
         * Formats date to be more readable.
         *
         * @param timestamp The timestamp in milliseconds
         * @return A formatted date string
         */
        internal fun formatDate(timestamp: Long): String {
            // Zero or negative timestamps yield an empty date, so the row reads "<size> | " with
            // nothing after the separator.
            if (timestamp <= 0) return ""

            // A new formatter per call keeps SimpleDateFormat's mutable state unshared. The pattern
            // follows the device's default locale.
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            // DateFormat.format(Object) accepts a Number as epoch milliseconds, so the Long is
            // formatted directly.
            return formatter.format(timestamp)
        }
    }
}
