/*
 * Builds a date-grouped image grid from the public DCIM and Pictures folders and hands the chosen
 * images to CompressConfigActivity. Loading waits on permission: onResume loads whenever access is
 * held, and the permission launcher loads once access is granted. loadFiles walks both folders off
 * the main thread, then rebuilds fileList as a flat sequence of date separator items, each
 * followed by that day's images. The grid's span lookup, the adapter's view types and the
 * selection code all read that one list. selectedFiles holds the picked items, and every change to
 * it is followed by a redraw and a title update.
 */
package com.zennetec.jysbzip.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.activity.VideoFileActivity.VideoFileItem
import com.zennetec.jysbzip.databinding.ActivityPictureFileBinding
import com.zennetec.jysbzip.databinding.ItemDateSeparatorBinding
import com.zennetec.jysbzip.databinding.ItemGridImageBinding
import com.zennetec.jysbzip.model.FileItem

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lists the images in DCIM and Pictures under date headers in a three-column grid, and passes the
 * picked files on for compression.
 */
class PictureFileActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, PictureFileActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityPictureFileBinding
    private lateinit var adapter: FileAdapter
    /**
     * Flat list backing the grid: separator items (isDateSeparator true, file name holding the
     * date) interleaved with image items, rebuilt as a whole by loadFiles.
     */
    private val fileList = mutableListOf<VideoFileItem>()
    /**
     * Items currently picked; membership is what each checkbox shows and what the compress button
     * sends.
     */
    private val selectedFiles = mutableSetOf<VideoFileItem>()
    /**
     * Compared against the lowercased file extension in isImageFile.
     */
    private val imageExtensions = listOf("jpg", "jpeg", "png", "gif", "bmp", "webp")

    /**
     * Used outside Android 11-12; every requested permission must be granted, otherwise the screen
     * shows a toast and closes.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (permissions.values.all { it }) {
            loadFiles()
        } else {
            Toast.makeText(this, "需要文件访问权限才能查看图片", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPictureFileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()

        binding.btnBack.setOnClickListener {
            finish()
        }

        // 全选/取消全选
        binding.btnSelectAll.setOnClickListener {
            val images = fileList.filter { !it.isDateSeparator }
            // Clears when every image is already picked, otherwise picks all: with 5 images and 2
            // picked, one tap selects all 5 and a second tap clears them. Separators are filtered
            // out, so they are never counted or picked.
            if (selectedFiles.size == images.size) selectedFiles.clear() else selectedFiles.addAll(images)
            adapter.notifyDataSetChanged()
            updateSelectionCount()
        }

        binding.btnCompress.setOnClickListener {
            if (selectedFiles.isEmpty()) {
                Toast.makeText(this, "请先选择文件", Toast.LENGTH_SHORT).show()
            } else {
                // Each pick becomes a Parcelable FileItem with its size read now and its
                // modification time formatted as text, marked selected, and sent as the
                // selected_files extra.
                val selectedFileList = ArrayList(selectedFiles.map {
                    FileItem(
                        name = it.file.name,
                        path = it.file.absolutePath,
                        isDirectory = it.file.isDirectory,
                        size = it.file.length(),
                        lastModified = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(it.file.lastModified())),
                        isSelected = true
                    )
                })
                val intent = Intent(this, CompressConfigActivity::class.java)
                intent.putParcelableArrayListExtra("selected_files", selectedFileList)
                startActivity(intent)
            }
        }

        adapter = FileAdapter()
        binding.fileListRv.adapter = adapter
        // 日期分隔项横跨整行
        val layoutManager = GridLayoutManager(this, 3)
        // The bounds check returns 1 for a position outside fileList. With one day of 4 images the
        // grid shows a full-width header, a row of 3 and a row of 1.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) =
                if (position < fileList.size && fileList[position].isDateSeparator) 3 else 1
        }
        binding.fileListRv.layoutManager = layoutManager
        updateSelectionCount()

        // 权限已授予时由 onResume 加载
        if (!hasPermission()) requestPermission()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, including after the all-files settings page, so the
        // grid reflects permission changes and new photos.
        if (hasPermission()) loadFiles()
    }

    /**
     * Android 13 and later use READ_MEDIA_IMAGES; older versions use the legacy read and write
     * storage pair.
     */
    private fun mediaPermissions() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
    } else {
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    // Android 11-12 需要 MANAGE_EXTERNAL_STORAGE，其余版本用运行时权限
    private fun needsStorageManager() =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU

    /**
     * On Android 11-12 only the all-files access flag counts; elsewhere every permission from
     * mediaPermissions must be granted.
     */
    private fun hasPermission() = if (needsStorageManager()) {
        Environment.isExternalStorageManager()
    } else {
        mediaPermissions().all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
    }

    /**
     * On Android 11-12 opens the settings page for this app's all-files access, falling back to
     * the general list if that page cannot be started; the outcome is picked up by onResume rather
     * than by a callback.
     */
    private fun requestPermission() {
        if (!needsStorageManager()) {
            requestPermissionLauncher.launch(mediaPermissions())
            return
        }
        try {
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:$packageName")
            startActivity(intent)
        } catch (e: Exception) {
            startActivity(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
        }
    }

    /**
     * 读取 DCIM 和 Pictures 中的图片，按日期分组（新的在前）
     */
    private fun loadFiles() {
        // The walk runs on IO, as in the video screen, so deep folders do not block the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            // Both folders are collected and sorted newest first by modification time before
            // grouping.
            val images = withContext(Dispatchers.IO) {
                listOf(Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES)
                    .flatMap { Environment.getExternalStoragePublicDirectory(it).walkTopDown().filter(::isImageFile).toList() }
                    .sortedByDescending { it.lastModified() }
            }
            // groupBy keeps the newest-first order inside each day, and the zero-padded date keys
            // sort descending as text, so the newest day comes first.
            val groupedByDate = images.map { VideoFileItem(it) }.groupBy {
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(it.file.lastModified()))
            }
            // The list is refilled in place, so the adapter and the span lookup keep reading the
            // same object; selectedFiles is left unchanged.
            fileList.clear()
            groupedByDate.keys.sortedDescending().forEach { dateStr ->
                fileList.add(VideoFileItem(File(dateStr), true)) // 添加日期分隔项
                fileList.addAll(groupedByDate[dateStr] ?: emptyList())
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Accepts regular, non-hidden files by case-insensitive extension, so IMG_1.JPG passes while
     * folders and hidden files do not.
     */
    private fun isImageFile(file: File): Boolean {
        return file.isFile && !file.isHidden && file.extension.lowercase() in imageExtensions
    }

    private fun updateSelectionCount() {
        binding.titleTv.text = "已选择${selectedFiles.size}项"
    }

    private fun toggleSelection(position: Int) {
        // A holder not yet bound or already removed reports NO_POSITION and is ignored.
        if (position == RecyclerView.NO_POSITION) return
        val item = fileList[position]
        // remove returns false when the item was not picked, and the item is then added, so one
        // call flips its state.
        if (!selectedFiles.remove(item)) selectedFiles.add(item)
        adapter.notifyItemChanged(position)
        updateSelectionCount()
    }

    inner class FileAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * 0 marks a date separator and 1 an image; onCreateViewHolder picks the layout from this
         * value.
         */
        override fun getItemViewType(position: Int) = if (fileList[position].isDateSeparator) 0 else 1

        override fun getItemCount() = fileList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == 0) {
                DateViewHolder(ItemDateSeparatorBinding.inflate(inflater, parent, false))
            } else {
                FileViewHolder(ItemGridImageBinding.inflate(inflater, parent, false))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = fileList[position]
            if (holder is DateViewHolder) {
                holder.binding.dateTv.text = item.file.name // 日期字符串
            } else if (holder is FileViewHolder) {
                holder.binding.fileNameTv.text = item.file.name
                // Shows a 10%-size thumbnail first, uses the picture icon while loading or on
                // error, and crops to fill the cell.
                Glide.with(this@PictureFileActivity)
                    .load(item.file)
                    .apply(RequestOptions().placeholder(R.drawable.ic_picture).error(R.drawable.ic_picture).centerCrop())
                    .thumbnail(0.1f)
                    .into(holder.binding.fileIcon)
                holder.binding.fileCheckbox.visibility = View.VISIBLE
                // The checked state is recomputed on every bind because holders are reused across
                // positions.
                holder.binding.fileCheckbox.isChecked = item in selectedFiles
            }
        }
    }

    inner class DateViewHolder(val binding: ItemDateSeparatorBinding) : RecyclerView.ViewHolder(binding.root)

    inner class FileViewHolder(val binding: ItemGridImageBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Both the cell and the checkbox toggle; the rebind from notifyItemChanged then sets
            // the checkbox from selectedFiles.
            binding.root.setOnClickListener { toggleSelection(adapterPosition) }
            binding.fileCheckbox.setOnClickListener { toggleSelection(adapterPosition) }
        }
    }
}
