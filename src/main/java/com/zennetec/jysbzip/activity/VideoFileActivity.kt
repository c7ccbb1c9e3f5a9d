/*
 * Lists the video files on external storage in a three-column grid grouped under day headers, lets
 * the user pick several, and passes the picks to CompressConfigActivity. After a permission check
 * that depends on the API level, loadFiles walks the public Movies, DCIM and Download folders. The
 * scan button instead runs startFullScan, which walks the whole external storage root while a
 * progress dialog shows counts. Both paths sort by modified time, group by day and rebuild the
 * shared fileList, which the adapter draws from and which it pairs with the shared selectedFiles
 * set. The fullScanShown flag decides whether onResume reloads the public folders or keeps a
 * finished full scan.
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
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.databinding.ActivityVideoFileBinding
import com.zennetec.jysbzip.dialog.ScanProgressDialog
import com.zennetec.jysbzip.model.FileItem

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.log10
import kotlin.math.pow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the list, selection and scan state for the screen. The folder walks fill local lists on
 * IO, while fileList and selectedFiles change only in main-thread code: click handlers and the
 * Main parts of the coroutines.
 */
class VideoFileActivity : AppCompatActivity() {

    companion object {
        /**
         * Starts the screen with no extras, because every list it shows is read from storage.
         */
        fun start(context: Context) {
            val intent = Intent(context, VideoFileActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityVideoFileBinding
    private lateinit var adapter: FileAdapter
    /**
     * Flat list that the adapter and the span lookup read by position. Each day header item is
     * followed by that day's videos, newest first.
     */
    private val fileList = mutableListOf<VideoFileItem>()
    private var currentPath: File? = null
    private var isMultiSelectMode = true // 始终是多选模式
    /**
     * mutableSetOf gives an insertion-ordered set, so the compress handoff keeps the order of
     * selection. VideoFileItem is a data class compared by its File path and flag, so a selected
     * video still matches after a reload builds new items for the same path.
     */
    private val selectedFiles = mutableSetOf<VideoFileItem>()

    /**
     * 扫描相关变量
     */
    private var isScanning = false
    private var scanProgressDialog: ScanProgressDialog? = null
    /**
     * Handle for the running full-scan coroutine. It is cancelled by the scan button, by the
     * dialog's cancel callback and by onDestroy.
     */
    private var scanJob: Job? = null
    private var totalFolders: Int = 0
    /**
     * Counts directories entered by the current full scan. A folder counts before it is listed, so
     * folders that cannot be listed still count.
     */
    private var scannedFolderCount = 0
    private var totalVideoFiles: Int = 0
    /**
     * Fixed divisor for the progress percent, because the walk does not count folders in advance.
     */
    private var estimatedTotalFolders = 1000
    /**
     * Set once a full scan has filled the list, so onResume keeps it instead of listing the three
     * public folders again.
     */
    private var fullScanShown = false
    private lateinit var scanningAnimation: RotateAnimation

    /**
     * Registered as a field initializer, so it exists before the activity starts, which
     * registerForActivityResult requires. If any one requested permission is denied, the toast
     * shows and the screen closes.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        // 检查是否所有权限都被授予
        val allGranted = permissions.values.all { it }

        if (allGranted) {
            // 权限已授予，可以读取外部存储
            loadFiles()
        } else {
            // 权限被拒绝
            Toast.makeText(this, "需要文件访问权限才能查看视频", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoFileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 初始化扫描动画
        scanningAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 1000
            repeatCount = Animation.INFINITE
        }

        // 隐藏默认的 ActionBar
        supportActionBar?.hide()

        // 设置返回按钮监听器
        binding.btnBack.setOnClickListener {
            finish()
        }

        // 设置全选按钮
        binding.btnSelectAll.setOnClickListener {
            // Separator items never enter the set, so the count compared against leaves them out.
            // With five videos listed, five selected clears the set, while three selected replaces
            // it with all five.
            if (selectedFiles.size == fileList.count { !it.isDateSeparator }) {
                // 如果全部已选中，则取消全部选中
                selectedFiles.clear()
            } else {
                // 否则全选
                selectedFiles.clear()
                selectedFiles.addAll(fileList.filter { !it.isDateSeparator })
            }
            // A full rebind is needed because any visible checkbox may change.
            adapter.notifyDataSetChanged()
            updateSelectionCount()
        }

        binding.btnCompress.setOnClickListener {
            if (selectedFiles.isEmpty()) {
                Toast.makeText(this, "请先选择文件", Toast.LENGTH_SHORT).show()
            } else {
                // Each file is copied into a FileItem with isSelected set to true. The size and time
                // are read from disk at the moment of the click.
                val selectedFileList = ArrayList<FileItem>(selectedFiles.filter { !it.isDateSeparator }.map {
                    // The size and time fields come from the File itself, and the time is
                    // formatted as text down to the second.
                    FileItem(
                        name = it.file.name,
                        path = it.file.absolutePath,
                        isDirectory = it.file.isDirectory,
                        size = it.file.length(),
                        lastModified = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(it.file.lastModified())),
                        isSelected = true
                    )
                })
                // putParcelableArrayListExtra needs FileItem to be Parcelable. The list goes out
                // under the key selected_files, in selection order.
                val intent = Intent(this, CompressConfigActivity::class.java)
                intent.putParcelableArrayListExtra("selected_files", selectedFileList)
                startActivity(intent)
            }
        }

        // While a scan runs, the same button stops it. Clearing isScanning makes the walk return,
        // and loadFiles refills the list that the scan had cleared.
        binding.btnScan.setOnClickListener {
            if (isScanning) {
                scanJob?.cancel()
                stopScanning()
                loadFiles()
            } else {
                startFullScan()
            }
        }

        // Created before checkPermissionAndLoadFiles below, because loadFiles and the click
        // handlers use the lateinit adapter and would throw if it were not yet set.
        adapter = FileAdapter(this, fileList)
        binding.fileListRv.adapter = adapter
        
        // 设置GridLayoutManager，使日期分隔项横跨整行
        setupGridLayout()

        // 检查权限并加载视频文件
        checkPermissionAndLoadFiles()
        
        // 更新UI
        updateMultiSelectUI()
    }
    
    /**
     * 设置网格布局
     */
    private fun setupGridLayout() {
        // Three columns. A date header takes all 3 spans so it fills its own row, and each video
        // takes 1. A position outside fileList gets 1 instead of throwing.
        val layoutManager = GridLayoutManager(this, 3)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when {
                    position < fileList.size && fileList[position].isDateSeparator -> 3
                    else -> 1
                }
            }
        }
        binding.fileListRv.layoutManager = layoutManager
    }

    /**
     * 更新多选UI
     */
    private fun updateMultiSelectUI() {
        // 重要：确保全选按钮始终可见
        binding.btnSelectAll.visibility = View.VISIBLE
        // Called once from onCreate, when nothing is selected yet. Later counts come from
        // updateSelectionCount.
        binding.titleTv.text = "已选择0项"
    }

    private fun updateSelectionCount() {
        // Counts only videos, because header items are never added to selectedFiles.
        binding.titleTv.text = "已选择${selectedFiles.size}项"
    }

    /**
     * 检查权限并加载视频文件
     */
    private fun checkPermissionAndLoadFiles() {
        // Three tiers by API level: the video media permission from TIRAMISU, all-files access
        // from R, and read plus write storage below that. Each tier calls loadFiles directly when
        // access is already held.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                // Android 13 及以上，使用新的媒体权限
                val permission = Manifest.permission.READ_MEDIA_VIDEO
                if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    loadFiles()
                } else {
                    requestPermissionLauncher.launch(arrayOf(permission))
                }
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                // Android 11-12，请求 MANAGE_EXTERNAL_STORAGE 权限
                if (Environment.isExternalStorageManager()) {
                    loadFiles()
                } else {
                    // The settings screen for this package is tried first. If starting it throws,
                    // the general all-files access screen is opened instead.
                    try {
                        val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.data = Uri.parse("package:$packageName")
                        startActivity(intent)
                    } catch (e: Exception) {
                        val intent = Intent()
                        intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                        startActivity(intent)
                    }
                }
            }

            else -> {
                // Android 10 及以下，使用传统的存储权限
                val readPermission = Manifest.permission.READ_EXTERNAL_STORAGE
                val writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE

                val readGranted = ContextCompat.checkSelfPermission(this, readPermission) == PackageManager.PERMISSION_GRANTED
                val writeGranted = ContextCompat.checkSelfPermission(this, writePermission) == PackageManager.PERMISSION_GRANTED

                if (readGranted && writeGranted) {
                    loadFiles()
                } else {
                    requestPermissionLauncher.launch(
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    )
                }
            }
        }
    }

    /**
     * This runs on every return to the foreground, including right after onCreate. It picks up
     * all-files access granted in the Settings screen, since that path has no permission callback.
     * It reloads only the three public folders, and keeps the results of a finished full scan.
     */
    override fun onResume() {
        super.onResume()
        // fullScanShown is true only from the end of a finished full scan until the next
        // startFullScan. So returning from the compress screen keeps the whole-device list.
        if (fullScanShown) return
        // 如果从设置页面返回，重新检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                // On first start, this load runs in addition to the one from onCreate. Each load
                // clears and refills fileList in one uninterrupted Main step, so the list is
                // replaced rather than doubled.
                loadFiles()
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                loadFiles()
            }
        } else {
            val readGranted =
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            val writeGranted =
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            if (readGranted && writeGranted) {
                loadFiles()
            }
        }
    }

    /**
     * 加载视频文件到列表中，并按日期分组
     */
    private fun loadFiles() {
        // 直接从特定目录读取视频文件，避免扫描整个设备
        val moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        val dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        
        // The walk fills this list on IO, and Main reads it only after withContext returns, so two
        // threads never touch it at the same time.
        val videoFiles = mutableListOf<File>()
        
        // The walk runs on IO, as the full scan does, so deep folders do not block the main
        // thread. fileList changes only on Main, right before the adapter is notified.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                // 扫描Movies目录中的视频文件
                if (moviesDir.exists() && moviesDir.isDirectory) {
                    scanDirectoryForVideos(moviesDir, videoFiles)
                }
        
                // 扫描DCIM目录（相机相册）中的视频文件
                if (dcimDir.exists() && dcimDir.isDirectory) {
                    scanDirectoryForVideos(dcimDir, videoFiles)
                }
        
                // 扫描Download目录中的视频文件
                if (downloadDir.exists() && downloadDir.isDirectory) {
                    scanDirectoryForVideos(downloadDir, videoFiles)
                }
            }
        
            // 将File转换为VideoFileItem并按修改时间排序（新的在前）
            val videoFileItems = videoFiles.map { VideoFileItem(it) }.sortedByDescending { it.file.lastModified() }
        
            // 按日期分组
            val groupedByDate = videoFileItems.groupBy { videoItem ->
                val date = Date(videoItem.file.lastModified())
                // The day key is the local calendar date of the modified time. The list was sorted
                // before groupBy, which keeps arrival order, so each day's videos stay newest
                // first.
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
            }
        
            // 添加到列表中
            fileList.addAll(videoFileItems)
        
            // 展开分组数据
            fileList.clear()
            // Keys are fixed-width year-month-day text, so a descending string sort puts the
            // newest day first. Each header is a VideoFileItem whose File name is its key, and the
            // adapter shows that name as the header text. With no videos the list ends up empty.
            groupedByDate.keys.sortedDescending().forEach { dateStr ->
                fileList.add(VideoFileItem(File(dateStr), true)) // 添加日期分隔项
                fileList.addAll(groupedByDate[dateStr] ?: emptyList())
            }
        
            adapter.notifyDataSetChanged()
            updateFileCountDisplay()
        }
    }
    
    /**
     * 递归扫描目录中的视频文件
     */
    private fun scanDirectoryForVideos(directory: File, videoList: MutableList<File>) {
        // listFiles returns null for a folder that cannot be read, and that ends this branch
        // without an error. Unlike the full scan, this walk enters hidden folders and Android
        // folders.
        val files = directory.listFiles() ?: return
        
        for (file in files) {
            if (file.isDirectory) {
                // 递归扫描子目录
                scanDirectoryForVideos(file, videoList)
            } else {
                // 检查是否为视频文件
                if (isVideoFile(file)) {
                    videoList.add(file)
                }
            }
        }
    }

    /**
     * 判断文件是否是视频文件
     */
    private fun isVideoFile(file: File): Boolean {
        // A hidden file, which on Android means a name starting with a dot, is never counted.
        if (file.isHidden) return false
        // Lowercasing lets names such as MP4 or Mkv match. The check looks only at the name and
        // never reads the file's contents.
        val extension = file.extension.lowercase()
        return extension in listOf(
            "mp4", "avi", "mkv", "mov", "wmv", "flv", 
            "3gp", "webm", "m4v", "mpg", "mpeg", "vob",
            "ts", "m2ts", "mts", "asf", "rm", "rmvb", 
            "ogv", "divx"
        )
    }

    /**
     * 启动全盘扫描
     */
    private fun startFullScan() {
        // Stops a second start while a walk runs, because both walks would share isScanning and
        // the dialog field.
        if (isScanning) return
        
        // 重置扫描状态
        isScanning = true
        // Cleared so that, if this scan is cancelled, onResume goes back to reloading the public
        // folders.
        fullScanShown = false
        totalVideoFiles = 0
        totalFolders = 0
        scannedFolderCount = 0
        
        // 显示扫描进度对话框
        scanProgressDialog = ScanProgressDialog(this, {
            // 用户取消了扫描
            scanJob?.cancel()
            stopScanning()
            // The list was cleared for the scan, so the public folders are listed again.
            loadFiles()
        }, "视频文件").apply {
            show()
        }
        
        // 清空当前文件列表
        fileList.clear()
        // Emptied at once, so the grid shows nothing while the walk runs.
        adapter.notifyDataSetChanged()
        
        // 开始全盘扫描
        scanJob = CoroutineScope(Dispatchers.Main).launch {
            val videoFiles = mutableListOf<File>()
            val rootDir = Environment.getExternalStorageDirectory()
            
            scanProgressDialog?.updateStatus("正在扫描视频文件...")
            
            // 执行全盘扫描
            withContext(Dispatchers.IO) {
                // If the job is cancelled, withContext throws when it returns to Main. Nothing
                // after it runs, and the cancel path's loadFiles fills the list instead.
                scanDirectoryFullScan(rootDir, videoFiles)
            }
            
            // 扫描完成
            stopScanning()
            // stopScanning above has already cleared isScanning and reset the button text before
            // the list is rebuilt.
            val totalVideos = videoFiles.size
            
            // 将File转换为VideoFileItem并按修改时间排序（新的在前）
            val videoFileItems = videoFiles.map { VideoFileItem(it) }.sortedByDescending { it.file.lastModified() }
            
            // 按日期分组
            val groupedByDate = videoFileItems.groupBy { videoItem ->
                val date = Date(videoItem.file.lastModified())
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
            }
            
            // 展开分组数据
            fileList.clear()
            groupedByDate.keys.sortedDescending().forEach { dateStr ->
                fileList.add(VideoFileItem(File(dateStr), true)) // 添加日期分隔项
                fileList.addAll(groupedByDate[dateStr] ?: emptyList())
            }
            // Set only after the list is rebuilt, so from here on onResume leaves it alone.
            fullScanShown = true
            
            scanProgressDialog?.updateStatus("扫描完成")
            scanProgressDialog?.setCompleted(totalVideos)
            
            adapter.notifyDataSetChanged()
            updateFileCountDisplay()
            
            // 延迟1.5秒关闭对话框
            kotlinx.coroutines.delay(1500)
            // Reached after a 1500 ms wait that keeps the final count on screen. If the screen is
            // destroyed during the wait, cancellation ends the coroutine at the delay, and
            // onDestroy closes the dialog.
            scanProgressDialog?.dismiss()
            scanProgressDialog = null
            
            Toast.makeText(this@VideoFileActivity, "扫描完成，找到 $totalVideos 个视频文件", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 全盘扫描目录，递归扫描所有文件夹和文件
     */
    private suspend fun scanDirectoryFullScan(directory: File, videoFiles: MutableList<File>) {
        // Checked on entry and before each child. Once the main thread clears isScanning, the walk
        // stops within one directory entry.
        if (!isScanning) return

        // The try wraps the whole folder. Any exception here, such as a denied read, ends only
        // this folder, and the parent's loop carries on with its next entry.
        try {
            // 更新已扫描的文件夹计数
            scannedFolderCount++

            // 计算并更新进度
            val progress =
                (scannedFolderCount * 100 / estimatedTotalFolders).coerceAtMost(99) // 不达到100%，直到完全完成
            // Each dialog update moves to Main, and the walk waits for it before going on.
            withContext(Dispatchers.Main) {
                scanProgressDialog?.updateStatus("正在扫描... ${progress}%")
            }

            val files = directory.listFiles() ?: return

            for (file in files) {
                if (!isScanning) break

                // Hidden directories are skipped. So is any directory named Android, at any depth
                // and not only under the root.
                if (file.isDirectory && !file.isHidden) {
                    // 递归扫描子目录
                    if (file.name != "Android") {
                        scanDirectoryFullScan(file, videoFiles)
                    }
                } else if (isVideoFile(file)) {
                    // 检查文件是否为有效视频文件并添加到列表
                    videoFiles.add(file)
                    // The dialog gets the running total after each find, not a per-folder count.
                    withContext(Dispatchers.Main) {
                        scanProgressDialog?.updateFileCount(videoFiles.size)
                    }
                }
            }
        } catch (e: Exception) {
            // 忽略访问权限错误
        }
    }

    /**
     * 停止扫描
     */
    private fun stopScanning() {
        // Only the flag and the button text change here. The callers handle the job and the
        // dialog.
        isScanning = false
        binding.btnScan.text = "全盘扫描"
    }

    private fun updateFileCountDisplay() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The walk swallows the cancellation, so the flag stops it, and the dialog is closed
        // because the cancelled job never reaches its dismiss.
        isScanning = false
        scanJob?.cancel()
        scanProgressDialog?.dismiss()
    }

    /**
     * 文件列表适配器
     */
    inner class FileAdapter(
        private val context: Context,
        private val files: MutableList<VideoFileItem>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Headers use view type 0 and videos use 1. getItemViewType picks between them by the
         * item's isDateSeparator flag.
         */
        var VIEW_TYPE_DATE = 0
            private set
        val VIEW_TYPE_FILE = 1
        
        override fun getItemViewType(position: Int): Int {
            return if (files[position].isDateSeparator) VIEW_TYPE_DATE else VIEW_TYPE_FILE
        }

        /**
         * Headers get the date separator layout, and any other type gets the grid image layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == VIEW_TYPE_DATE) {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.item_date_separator, parent, false)
                DateViewHolder(view)
            } else {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false)
                FileViewHolder(view)
            }
        }

        /**
         * Binds from the shared list by position. The checkbox state is read from selectedFiles,
         * so a recycled view shows the selection of its new item.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = files[position]
            
            if (holder is DateViewHolder) {
                // 绑定日期分割项
                holder.dateTextView.text = item.file.name // 使用文件名作为日期字符串
            } else if (holder is FileViewHolder) {
                // 绑定文件项
                val file = item.file
                holder.nameTextView.text = file.name
                
                // 使用Glide异步加载视频缩略图
                loadVideoThumbnail(file, holder.iconView)

                // 始终显示复选框（多选模式）
                holder.checkBox.visibility = View.VISIBLE
                // Set on every bind, because views are reused for other items.
                holder.checkBox.isChecked = item in selectedFiles
            }
        }
        
        /**
         * 使用Glide异步加载视频缩略图
         */
        private fun loadVideoThumbnail(file: File, imageView: ImageView) {
            // Glide loads a frame from the local video file. The video icon shows while loading
            // and also on failure, and centerCrop fills the grid cell.
            Glide.with(context)
                .load(file)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_video) // 加载时显示的占位图
                        .error(R.drawable.ic_video) // 加载失败时显示的图片
                        .centerCrop()
                )
                .thumbnail(0.1f) // 显示原图10%的缩略图作为预览
                .into(imageView)
        }

        override fun getItemCount(): Int = files.size

        /**
         * 格式化文件大小
         */
        private fun formatFileSize(size: Long): String {
            // Zero or negative sizes return before the logarithm, which would be undefined for
            // them.
            if (size <= 0) return "0 B"
            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            // The unit is picked by the power of 1024. For 1536 bytes, log10(1536)/log10(1024) is
            // about 1.06, so the group is 1 and 1536/1024 formats as 1.5 KB. For 500 bytes the
            // group is 0, giving 500.0 B.
            val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
            return String.format(
                "%.1f %s",
                size / 1024.0.pow(digitGroups.toDouble()),
                units[digitGroups]
            )
        }

        /**
         * 日期分割项ViewHolder
         */
        inner class DateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val dateTextView: TextView = view.findViewById(R.id.date_tv)
        }
        
        /**
         * 文件项ViewHolder
         */
        inner class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val nameTextView: TextView = view.findViewById(R.id.file_name_tv)
            /**
             * The views are looked up once per holder and reused on every bind.
             */
            val iconView: ImageView = view.findViewById(R.id.file_icon)
            val checkBox: CheckBox = view.findViewById(R.id.file_checkbox)

            init {
                view.setOnClickListener {
                    // NO_POSITION means the item was removed or a layout is pending, so the tap is
                    // ignored.
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        val item = files[position]
                        
                        if (!item.isDateSeparator) {
                            // 对于非日期分隔项，处理选择逻辑
                            if (item in selectedFiles) {
                                selectedFiles.remove(item)
                            } else {
                                selectedFiles.add(item)
                            }
                            // notifyItemChanged rebinds this cell, so its checkbox shows the
                            // toggled state from selectedFiles.
                            notifyItemChanged(position)
                            updateSelectionCount()
                        }
                    }
                }

                checkBox.setOnClickListener {
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        val item = files[position]
                        
                        if (!item.isDateSeparator) {
                            // The checkbox has already toggled itself when this runs. isChecked
                            // holds the new state, and the set is made to match without a rebind.
                            if (checkBox.isChecked) {
                                selectedFiles.add(item)
                            } else {
                                selectedFiles.remove(item)
                            }
                            updateSelectionCount()
                        }
                    }
                }
            }
        }
    }

    /**
     * 视频文件项数据类，用于区分日期分隔项和文件项
     */
    data class VideoFileItem(
        val file: File,
        val isDateSeparator: Boolean = false
    )
}
