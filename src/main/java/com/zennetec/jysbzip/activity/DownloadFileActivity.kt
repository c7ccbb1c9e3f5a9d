/*
 * Lists the files under the public Downloads directory, newest first, and lets the user open,
 * compress, extract, delete or copy the path of them. Startup first checks storage access:
 * all-files access on Android 11 and later, read permission below that. A coroutine on the IO
 * dispatcher then walks the directory tree and reports progress to a cancelable dialog on the main
 * thread. Rows are DownloadFileItem objects held in fileList, which the inner FileAdapter shares
 * by reference, and selection state lives on each item. A tap or the row's menu button enters
 * selection mode, a long press opens a popup whose entries depend on that mode, and compress or
 * extract hand FileItem lists to other activities through intent extras.
 */
package com.zennetec.jysbzip.activity

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.databinding.ActivityDownloadFileBinding
import com.zennetec.jysbzip.dialog.ScanProgressDialog
import com.zennetec.jysbzip.model.FileItem
import java.io.File
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadFileActivity : AppCompatActivity() {
    // 定义DownloadFileItem数据类
    data class DownloadFileItem(
        val file: File,
        var isSelected: Boolean = false,
        var thumbnail: Bitmap? = null
    )

    companion object {
        /**
         * Starts this screen with no extras, because the directory to scan is fixed inside
         * loadFiles.
         */
        fun start(context: Context) {
            val intent = Intent(context, DownloadFileActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityDownloadFileBinding
    /**
     * The same list instance is handed to FileAdapter, so an index here is an adapter position,
     * and both the thumbnail loader and the click handlers rely on that.
     */
    val fileList = mutableListOf<DownloadFileItem>() // 使用DownloadFileItem
    /**
     * Assigned in onCreate before the permission check, so it exists by the time any path that
     * notifies it can run.
     */
    internal lateinit var adapter: FileAdapter

    // 浮动菜单相关
    private var floatingMenuVisible = false
    /**
     * Changed only by enterSelectionMode and exitSelectionMode; it decides checkbox visibility,
     * row background, what a tap does and which popup menu is inflated.
     */
    private var isInSelectionMode = false

    // 图片缩略图加载相关
    private val thumbnailExecutor = Executors.newFixedThreadPool(3)
    /**
     * Compared against a lowercased extension, so entries must stay lowercase; the list drives
     * both thumbnail loading and the image MIME type.
     */
    private val imageExtensions = listOf("jpg", "jpeg", "png", "gif", "bmp", "webp")

    // 权限请求启动器
    private val manageExternalStorageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Runs whatever result the settings screen returns, and the re-check reads
        // isExternalStorageManager again, so if access is still missing the explanation dialog
        // simply appears again.
        checkPermissionsAndLoadFiles()
    }

    // 请求存储读取权限（Android 10 及以下）
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (permissions.values.all { it }) loadFiles() else showPermissionExplanationDialog()
    }

    // 扫描相关变量
    internal var isScanning = false
    /**
     * Kept so the dialog's cancel action and onDestroy can stop the walk.
     */
    private var scanJob: Job? = null
    internal var scanProgressDialog: ScanProgressDialog? = null
    /**
     * Reset at the start of each scan and incremented once per directory entered; it is the
     * numerator of the progress percentage.
     */
    private var scannedFolderCount = 0
    /**
     * Denominator of the progress estimate: with 250 directories visited the dialog shows 250 *
     * 100 / 1000 = 25%.
     */
    private var estimatedTotalFolders = 1000 // 预估的文件夹总数

    /**
     * Views and listeners are wired before checkPermissionsAndLoadFiles, since a permission
     * already granted starts the scan within this same call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDownloadFileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        // If the inflated layout has no view with this id, findViewById returns null and the title
        // is left unset.
        findViewById<TextView>(R.id.title_tv)?.text = "下载文件"

        // 设置返回按钮点击事件
        binding.btnBack.setOnClickListener {
            finish()
        }

        // 刷新按钮重新扫描
        binding.refreshBtn.setOnClickListener {
            // While a scan runs a second one is not started, which would otherwise clear fileList
            // again and open a second progress dialog.
            if (!isScanning) {
                checkPermissionsAndLoadFiles()
            }
        }

        // 初始化适配器
        adapter = FileAdapter(this, fileList) { file, view ->
            showPopupMenu(file, view)
        }
        // Inside apply, a bare adapter would mean the RecyclerView's own property, so the
        // activity's field is named through this@DownloadFileActivity.
        binding.fileListRv.apply {
            layoutManager = LinearLayoutManager(this@DownloadFileActivity)
            adapter = this@DownloadFileActivity.adapter
            addItemDecoration(DividerItemDecoration(this@DownloadFileActivity, DividerItemDecoration.VERTICAL))
        }

        // 初始化浮动菜单
        setupFloatingMenu()

        // 显示浮动菜单
        binding.floatingMenu.root.visibility = View.VISIBLE

        // 设置选择模式UI
        setupSelectionModeUI()

        // 检查权限并加载文件
        checkPermissionsAndLoadFiles()
    }

    /**
     * Has three outcomes: open the all-files settings flow, ask for read permission, or go
     * straight to loadFiles; the first two come back here through their launchers or dialogs.
     */
    private fun checkPermissionsAndLoadFiles() {
        // 检查所需权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On Android 11 and later only all-files access is checked; READ_EXTERNAL_STORAGE is
            // not requested on that branch.
            if (!Environment.isExternalStorageManager()) {
                showManageStoragePermissionDialog()
                return
            }
        } else {
            val permission = Manifest.permission.READ_EXTERNAL_STORAGE
            if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED
            ) {
                // A denial shows the explanation dialog, whose retry asks again.
                requestPermissionLauncher.launch(arrayOf(permission))
                return
            }
        }

        // 权限已获取，加载文件列表
        loadFiles()
    }

    /**
     * Reached only from the Android 11 and later branch, so the version check inside the button
     * handler always holds when it is clicked from there.
     */
    private fun showManageStoragePermissionDialog() {
        AlertDialog.Builder(this)
            .setTitle("需要管理所有文件权限")
            .setMessage("为了显示下载目录中的文件，应用需要'管理所有文件'权限。请在接下来的设置页面中授予此权限。")
            .setPositiveButton("前往设置") { _, _ ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val intent = Intent(
                        android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                    )
                    // The package: URI opens the toggle for this app directly instead of the list
                    // of all apps.
                    intent.data = Uri.parse("package:$packageName")
                    manageExternalStorageLauncher.launch(intent)
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Retry goes back through checkPermissionsAndLoadFiles, which launches the system request
     * again; cancel leaves the list as it is.
     */
    private fun showPermissionExplanationDialog() {
        AlertDialog.Builder(this)
            .setTitle("需要存储权限")
            .setMessage("读取下载文件需要存储读取权限。请授予应用所需权限以继续使用此功能。")
            .setPositiveButton("重试") { _, _ ->
                checkPermissionsAndLoadFiles()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun loadFiles() {
        fileList.clear()

        // 重置扫描状态
        isScanning = true
        // The counter restarts here so each scan's percentage starts from zero.
        scannedFolderCount = 0

        // 显示扫描进度对话框
        scanProgressDialog = ScanProgressDialog(this, {
            scanJob?.cancel()
            isScanning = false
        }, "下载文件")
        scanProgressDialog?.show()

        // This scope is not tied to the activity lifecycle, so scanJob is the only handle that
        // stops it, used by the dialog's cancel action and by onDestroy.
        scanJob = CoroutineScope(Dispatchers.IO).launch {
            // 只扫描公共下载目录
            val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

            val foundFiles = mutableListOf<File>()
            // Records the absolute path of each directory entered; its size is the directory count
            // logged when the scan ends.
            val scannedPaths = mutableSetOf<String>()

            scanProgressDialog?.updateStatus("正在扫描下载文件...")

            // 直接扫描下载目录
            scanDirectoryRecursively(downloadDir, foundFiles, scannedPaths)

            // 按修改时间倒序排序（最新的在前）
            val sortedFiles = foundFiles.sortedByDescending { it.lastModified() }

            // 转换为DownloadFileItem并更新列表和UI
            val fileItems = sortedFiles.map { DownloadFileItem(it) }
            // The list is swapped and the adapter notified together on the main thread. The
            // adapter shares this list instance, so it must only change where a notify follows.
            // finishLoading also shows the final count in the dialog before closing it.
            withContext(Dispatchers.Main) {
                Log.d("DownloadFileActivity", "扫描完成: ${foundFiles.size} 个文件, ${scannedPaths.size} 个目录")

                fileList.clear()
                finishLoading(fileItems, foundFiles, scannedPaths)
            }
        }
    }

    /**
     * Walks depth-first: each directory is recorded and reported, then its entries are visited in
     * listFiles order, subdirectories recursing before the files that follow them. Only regular
     * files are appended, so directories never appear as rows. An exception is caught at the level
     * where it happened, so one unreadable subdirectory ends only its own branch while the parent
     * goes on with its next entry.
     */
    private suspend fun scanDirectoryRecursively(
        directory: File,
        resultList: MutableList<File>,
        scannedDirs: MutableSet<String>
    ) {
        try {
            val path = directory.absolutePath

            scannedDirs.add(path)

            // 更新进度
            scannedFolderCount++
            val progress = (scannedFolderCount * 100 / estimatedTotalFolders).coerceAtMost(99)

            // Progress is capped at 99 so the dialog never reads 100% before the walk ends; with
            // 1500 directories it stays at 99 from the 990th one onward, since 990 * 100 / 1000 =
            // 99.
            withContext(Dispatchers.Main) {
                scanProgressDialog?.updateStatus("正在扫描... ${progress}%")
                scanProgressDialog?.updateFileCount(resultList.size)
            }

            // 列出当前目录的所有文件
            val files = directory.listFiles() ?: return

            // listFiles gives null when the directory cannot be listed, and the elvis return above
            // then ends only this level of the walk.
            for (file in files) {
                // Returning here unwinds only the current level, but every parent checks the same
                // flag on its next entry, so the whole walk stops within one entry per level.
                if (!isScanning) return // 检查是否取消扫描

                if (file.isDirectory) {
                    // 递归扫描子目录
                    scanDirectoryRecursively(file, resultList, scannedDirs)
                } else {
                    // 添加文件到结果列表
                    resultList.add(file)

                    // 每添加10个文件，就更新一次进度
                    if (resultList.size % 10 == 0) {
                        // Between directories the shown count moves in steps of ten, at 10, 20, 30
                        // and so on, to limit thread switches; every directory entered also posts
                        // the exact count.
                        withContext(Dispatchers.Main) {
                            scanProgressDialog?.updateFileCount(resultList.size)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("DownloadFileActivity", "扫描目录失败: ${directory.absolutePath}", e)
        }
    }

    // 加载图片缩略图
    internal fun loadThumbnails() {
        // Each image row gets its own task on the three-thread pool, so at most three decodes run
        // at once. The item object is captured, so the bitmap is stored on that item, and the
        // index only tells the adapter which row to redraw. Directories and non-image extensions
        // are skipped and keep their type icon.
        fileList.forEachIndexed { index, downloadFileItem ->
            val file = downloadFileItem.file
            if (!file.isDirectory && isImageFile(file)) {
                thumbnailExecutor.execute {
                    try {
                        // 先检查图片尺寸
                        val options = BitmapFactory.Options().apply {
                            // The first pass reads only the image's width and height and allocates
                            // no pixel memory.
                            inJustDecodeBounds = true
                        }
                        BitmapFactory.decodeFile(file.absolutePath, options)

                        // When the file cannot be decoded, BitmapFactory reports -1 for both
                        // sides, so sampleSize stays 1 and the second decode yields null, which
                        // leaves the row on its type icon.
                        val imageWidth = options.outWidth
                        val imageHeight = options.outHeight

                        // 计算合适的采样率
                        val scaleFactor = 40 // 缩略图目标尺寸(dp)，与列表图标相同
                        // Density turns the 40 dp box into pixels: at density 2.0 the box is 80 px
                        // square.
                        val density = resources.displayMetrics.density
                        val scaleWidth = scaleFactor * density
                        val scaleHeight = scaleWidth

                        var sampleSize = 1
                        // Images already within the box are decoded at full size with a sample
                        // size of 1.
                        if (imageWidth > scaleWidth || imageHeight > scaleHeight) {
                            val widthRatio = imageWidth.toFloat() / scaleWidth
                            val heightRatio = imageHeight.toFloat() / scaleHeight
                            // The larger ratio wins, so the thumbnail is about the size of the row
                            // icon. For example, at density 3.0 the box is 120 px. A 4000x3000
                            // image gives ratios 33.3 and 25, so floor gives 33, about 120 px wide.
                            sampleSize = maxOf(floor(widthRatio.toDouble()), floor(heightRatio.toDouble())).toInt()
                            // 确保采样率至少为1
                            sampleSize = sampleSize.coerceAtLeast(1)
                        }

                        // 使用计算后的采样率加载缩略图
                        options.inJustDecodeBounds = false
                        // The decoder rounds the sample size down to a power of two, so the 33
                        // from the example above becomes 32, and a 4000 px wide image decodes to
                        // 125 px.
                        options.inSampleSize = sampleSize
                        // ARGB_8888 uses four bytes per pixel, so a 125x93 thumbnail is about 46
                        // KB.
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888
                        val bitmap = BitmapFactory.decodeFile(file.absolutePath, options)

                        // The bitmap is written and the row notified on the main thread, the same
                        // thread onBindViewHolder reads it from.
                        runOnUiThread {
                            downloadFileItem.thumbnail = bitmap
                            adapter.notifyItemChanged(index)
                        }
                    } catch (e: FileNotFoundException) {
                        Log.e("DownloadFileActivity", "文件不存在: ${file.absolutePath}")
                    } catch (e: Exception) {
                        Log.e("DownloadFileActivity", "生成缩略图失败: ${e.message}")
                    }
                }
            }
        }
    }

    // 检查是否为图片文件
    private fun isImageFile(file: File): Boolean {
        // File.extension is the text after the last dot, or empty when there is none; lowercasing
        // with Locale.ROOT lets PHOTO.JPG match.
        val extension = file.extension.lowercase(Locale.ROOT)
        return extension in imageExtensions
    }

    // 初始化浮动菜单
    private fun setupFloatingMenu() {
        // 设置压缩按钮点击事件
        binding.floatingMenu.actionArchive.setOnClickListener {
            // Collects the selected items in list order, which is newest first.
            val selectedFiles = fileList.filter { it.isSelected }
            if (selectedFiles.isNotEmpty()) {
                compressSelectedFiles(selectedFiles)
            } else {
                Toast.makeText(this, "请先选择要压缩的文件", Toast.LENGTH_SHORT).show()
            }
        }

        // 设置解压按钮点击事件
        binding.floatingMenu.actionExtract.setOnClickListener {
            val selectedFiles = fileList.filter { it.isSelected }
            if (selectedFiles.isEmpty()) {
                Toast.makeText(this, "请先选择要解压的文件", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // 过滤出压缩文件
            val compressFiles = selectedFiles.filter {
                isCompressFile(it.file)
            }

            // Reached only when at least one selected file is an archive; other files are dropped
            // without notice, so two zips plus one text file give a batch of two.
            if (compressFiles.isEmpty()) {
                Toast.makeText(this, "所选文件不是压缩格式，无法解压", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // 如果只选择了一个压缩文件，直接解压
            if (compressFiles.size == 1) {
                // A single archive goes straight to ExtractActivity with only its absolute path,
                // and no confirmation dialog is shown.
                val intent = Intent(this, ExtractActivity::class.java)
                intent.putExtra("filePath", compressFiles[0].file.absolutePath)
                startActivity(intent)
                // Called after startActivity so the selection is cleared by the time the user
                // comes back to this screen.
                exitSelectionMode()
                return@setOnClickListener
            }

            // 如果选择了多个压缩文件，使用批量解压
            AlertDialog.Builder(this)
                .setTitle("批量解压")
                .setMessage("确定要将选中的 ${compressFiles.size} 个压缩文件解压到各自的同名文件夹中吗？")
                .setPositiveButton("解压") { _, _ ->
                    // 将DownloadFileItem转换为FileItem传递给BatchExtractActivity
                    val fileItems = compressFiles.map { item ->
                        FileItem(
                            name = item.file.name,
                            path = item.file.absolutePath,
                            isDirectory = item.file.isDirectory,
                            size = item.file.length(),
                            lastModified = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                                .format(Date(item.file.lastModified())),
                            source = "下载文件" // 使用默认值
                        )
                    }
                    // Each archive is passed as a parcelable FileItem, with its modification time
                    // already formatted as a string and its size read from File.length.
                    val intent = Intent(this, BatchExtractActivity::class.java)
                    intent.putParcelableArrayListExtra("files", ArrayList(fileItems))
                    startActivity(intent)
                    exitSelectionMode()
                }
                .setNegativeButton("取消", null)
                .show()
        }

        // 设置路径按钮点击事件
        binding.floatingMenu.actionPath.setOnClickListener {
            // 多选模式下，显示已选择的文件路径
            val selectedFiles = fileList.filter { it.isSelected }
            // The path is offered only when exactly one item is selected; zero or two or more give
            // the toast instead.
            if (selectedFiles.size == 1) {
                // 只有选中一个文件时 才显示路径
                val filePath = selectedFiles[0].file.absolutePath
                // 显示对话框，允许用户复制路径
                AlertDialog.Builder(this)
                    .setTitle("文件路径")
                    .setMessage(filePath)
                    .setPositiveButton("复制") { _, _ ->
                        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // Copies the full absolute path as plain text under the label shown in the
                        // dialog title.
                        clipboard.setPrimaryClip(ClipData.newPlainText("文件路径", selectedFiles[0].file.absolutePath))
                        Toast.makeText(this, "路径已复制到剪贴板", Toast.LENGTH_SHORT).show()
                    }
                    .setNegativeButton("关闭", null)
                    .show()
            } else {
                Toast.makeText(this, "请选择一个文件查看路径", Toast.LENGTH_SHORT).show()
            }
        }

        // 设置删除按钮点击事件
        binding.floatingMenu.actionDelete.setOnClickListener {
            val selectedFiles = fileList.filter { it.isSelected }
            if (selectedFiles.isNotEmpty()) {
                // Deletion happens only after the user confirms, and the dialog states the count
                // of selected items.
                AlertDialog.Builder(this)
                    .setTitle("删除确认")
                    .setMessage("确定要删除选中的 ${selectedFiles.size} 个文件吗？")
                    .setPositiveButton("删除") { _, _ ->
                        deleteSelectedFiles(selectedFiles)
                    }
                    .setNegativeButton("取消", null)
                    .show()
            } else {
                Toast.makeText(this, "请先选择要删除的文件", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // 判断是否为压缩文件
    private fun isCompressFile(file: File): Boolean {
        // This list also covers compound endings by their last part, so archive.tar.gz matches
        // through gz.
        val extension = file.extension.lowercase(Locale.ROOT)
        val compressFormats = listOf("zip", "rar", "7z", "gz", "tar", "xz", "bz2", "tgz", "tbz2")
        return extension in compressFormats
    }

    // 显示弹出菜单
    private fun showPopupMenu(file: File, view: View) {
        // The popup is anchored to the view passed in, which is the row for a long press and the
        // menu button otherwise.
        val popupMenu = PopupMenu(this, view)

        // Selection mode inflates a different menu resource, so the same long press offers
        // select-all, deselect-all, compress, exit and open instead of the single-file actions.
        if (isInSelectionMode) {
            // 在选择模式下显示不同的菜单
            popupMenu.inflate(R.menu.menu_selection)
            // The open entry is added in code and reuses R.id.action_open, so it matches the
            // action_open branch below.
            popupMenu.menu.add(Menu.NONE, R.id.action_open, Menu.NONE, "打开文件")

            popupMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.action_select_all -> {
                        fileList.forEach { it.isSelected = true }
                        // notifyDataSetChanged is used because every row's checkbox and background
                        // may change.
                        adapter.notifyDataSetChanged()
                        updateSelectionUI()
                        true
                    }
                    R.id.action_deselect_all -> {
                        fileList.forEach { it.isSelected = false }
                        adapter.notifyDataSetChanged()
                        updateSelectionUI()
                        true
                    }
                    R.id.action_compress_selected -> {
                        val selectedFiles = fileList.filter { it.isSelected }
                        if (selectedFiles.isNotEmpty()) {
                            compressSelectedFiles(selectedFiles)
                        } else {
                            Toast.makeText(this, "请先选择要压缩的文件", Toast.LENGTH_SHORT).show()
                        }
                        true
                    }
                    R.id.action_exit_selection -> {
                        exitSelectionMode()
                        true
                    }
                    R.id.action_open -> {
                        // 打开文件
                        val selectedFiles = fileList.filter { it.isSelected }
                        // In selection mode, open acts on the selection and not on the
                        // long-pressed row, and it needs exactly one selected item.
                        if (selectedFiles.size == 1) {
                            openFile(selectedFiles[0].file)
                        } else {
                            Toast.makeText(this, "请只选择一个文件进行打开", Toast.LENGTH_SHORT).show()
                        }
                        true
                    }
                    else -> false
                }
            }
        } else {
            // 普通模式的菜单
            popupMenu.inflate(R.menu.menu_file)

            popupMenu.setOnMenuItemClickListener {
                when (it.itemId) {
                    // enterSelectionMode already notifies the adapter, but it runs before the
                    // pressed item is marked, so a second notify redraws its checkbox as checked.
                    R.id.action_multiple_select -> {
                        enterSelectionMode()
                        // 自动选择当前项
                        fileList.find { item -> item.file.absolutePath == file.absolutePath }?.isSelected = true
                        adapter.notifyDataSetChanged()
                        updateSelectionUI()
                        true
                    }
                    R.id.action_open -> {
                        openFile(file)
                        true
                    }
                    // Sends the single file to CompressConfigActivity under the same
                    // selected_files key that compressSelectedFiles uses, already marked as
                    // selected.
                    R.id.action_compress -> {
                        // 压缩单个文件
                        val selectedFiles = listOf(
                            FileItem(
                                name = file.name,
                                path = file.absolutePath,
                                isDirectory = file.isDirectory,
                                size = file.length(),
                                lastModified = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                                    .format(Date(file.lastModified())),
                                source = "下载文件", // 使用默认值
                                isSelected = true
                            )
                        )

                        val intent = Intent(this, CompressConfigActivity::class.java)
                        intent.putParcelableArrayListExtra("selected_files", ArrayList(selectedFiles))
                        startActivity(intent)
                        true
                    }
                    R.id.action_delete -> {
                        // java.io.File.delete returns false when the file cannot be removed, and
                        // the row then stays in the list.
                        if (file.delete()) {
                            fileList.removeAll { it.file.absolutePath == file.absolutePath }
                            adapter.notifyDataSetChanged()
                            // Its body in this activity is empty, so the call has no visible
                            // effect.
                            updateFileCountDisplay(fileList.size, 0)
                            Toast.makeText(this, "已删除", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show()
                        }
                        true
                    }
                    else -> false
                }
            }
        }

        popupMenu.show()
    }

    // 打开文件
    private fun openFile(file: File) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths, and the catch below turns that into a toast.
            val uri = FileProvider.getUriForFile(
                this,
                "${packageName}.fileprovider",
                file
            )
            // The read grant lets the receiving app open the content URI, which it could not
            // otherwise read.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, getMimeType(file))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // 检查是否有应用可以处理此Intent
            if (intent.resolveActivity(packageManager) != null) {
                // resolveActivity returns null when no activity matches, which leads to the toast
                // below instead of an ActivityNotFoundException.
                startActivity(intent)
            } else {
                Toast.makeText(this, "没有找到可以打开此类型文件的应用", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Toast.makeText(this, "无法打开文件: ${e.message}", Toast.LENGTH_SHORT).show()
            Log.e("DownloadFileActivity", "打开文件失败", e)
        }
    }

    // 分享文件
    private fun shareFile(file: File) {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            val uri = Uri.fromFile(file)
            shareIntent.type = getMimeType(file)
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            startActivity(Intent.createChooser(shareIntent, "分享文件"))
        } catch (e: Exception) {
            Toast.makeText(this, "无法分享文件: ${e.message}", Toast.LENGTH_SHORT).show()
            Log.e("DownloadFileActivity", "分享文件失败", e)
        }
    }

    private fun getMimeType(file: File): String {
        val extension = file.extension.lowercase(Locale.ROOT)
        return when {
            extension in imageExtensions -> "image/*"
            extension in listOf("mp4", "3gp", "mkv", "webm", "avi") -> "video/*"
            extension in listOf("mp3", "wav", "ogg", "m4a", "aac") -> "audio/*"
            extension in listOf("pdf") -> "application/pdf"
            extension in listOf("doc", "docx") -> "application/msword"
            extension in listOf("xls", "xlsx") -> "application/vnd.ms-excel"
            extension in listOf("ppt", "pptx") -> "application/vnd.ms-powerpoint"
            extension in listOf("zip", "rar", "7z") -> "application/zip"
            extension in listOf("txt", "log") -> "text/plain"
            else -> "*/*"
        }
    }

    /**
     * Builds one FileItem per selected item, reading size and modification time from disk at this
     * moment, then leaves selection mode after launching the config screen.
     */
    private fun compressSelectedFiles(selectedItems: List<DownloadFileItem>) {
        // 转换为文件列表
        val selectedFiles = selectedItems.map { downloadFileItem ->
            FileItem(
                name = downloadFileItem.file.name,
                path = downloadFileItem.file.absolutePath,
                isDirectory = downloadFileItem.file.isDirectory,
                size = downloadFileItem.file.length(),
                lastModified = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(Date(downloadFileItem.file.lastModified())),
                source = "下载文件" // 使用默认值
            )
        }

        // 启动压缩配置页面
        val intent = Intent(this, CompressConfigActivity::class.java)
        intent.putParcelableArrayListExtra("selected_files", ArrayList(selectedFiles))
        startActivity(intent)

        // 退出选择模式
        exitSelectionMode()
    }

    /**
     * A file that is already gone counts as a success and its row is removed; a file that fails to
     * delete is counted as a failure and stays in the list, still selected.
     */
    private fun deleteSelectedFiles(selectedItems: List<DownloadFileItem>) {
        var successCount = 0
        var failCount = 0

        val toRemove = mutableListOf<DownloadFileItem>()
        selectedItems.forEach { downloadFileItem ->
            val file = downloadFileItem.file
            if (file.exists()) {
                if (file.delete()) {
                    successCount++
                    toRemove.add(downloadFileItem)
                } else {
                    failCount++
                }
            } else {
                toRemove.add(downloadFileItem)
                successCount++
            }
        }

        // removeAll matches by data-class equality, and toRemove holds the same instances that are
        // in fileList, so exactly those rows are removed.
        fileList.removeAll(toRemove)

        // 显示删除结果
        Toast.makeText(this, "删除完成：成功 $successCount 个，失败 $failCount 个", Toast.LENGTH_SHORT).show()

        // 更新文件数量显示
        updateFileCountDisplay(fileList.size, 0)

        // An empty list leaves selection mode; otherwise the selected count and select-all
        // checkbox are refreshed for the remaining rows.
        if (fileList.isEmpty()) {
            exitSelectionMode()
        } else {
            updateSelectionUI()
        }
        // One full notify covers all the removals made above.
        adapter.notifyDataSetChanged()
    }

    // 设置选择模式UI
    private fun setupSelectionModeUI() {
        // 取消按钮点击事件
        binding.cancelSelectionBtn.setOnClickListener {
            exitSelectionMode()
        }

        // 全选按钮点击事件
        binding.selectAllBtn.setOnClickListener {
            // Works as a toggle: with 3 of 5 selected it selects all 5, and with 5 of 5 selected
            // it clears them all; an empty list stays unchanged.
            val selectedCount = fileList.count { it.isSelected }
            val shouldSelectAll = selectedCount < fileList.size

            fileList.forEach { it.isSelected = shouldSelectAll }
            adapter.notifyDataSetChanged()
            updateSelectionUI()
        }

        // 全选复选框点击事件
        binding.selectAllCheckbox.setOnClickListener {
            // By the time the click listener runs the checkbox has already flipped, so its new
            // state is applied to every row.
            val isChecked = binding.selectAllCheckbox.isChecked
            fileList.forEach { it.isSelected = isChecked }
            adapter.notifyDataSetChanged()
            updateSelectionUI()
        }
    }

    // 进入选择模式
    private fun enterSelectionMode() {
        // The guard makes repeated calls harmless, which matters because taps and the menu button
        // call it without checking the mode first.
        if (!isInSelectionMode) {
            isInSelectionMode = true
            binding.selectionToolbar.visibility = View.VISIBLE
            binding.normalToolbar.visibility = View.GONE
            // 保持浮动菜单可见
            binding.floatingMenu.root.visibility = View.VISIBLE
            floatingMenuVisible = true
            adapter.notifyDataSetChanged()
            updateSelectionUI()
        }
    }

    // 退出选择模式
    private fun exitSelectionMode() {
        // Clears every item's selection, so entering the mode again starts with nothing selected.
        if (isInSelectionMode) {
            isInSelectionMode = false
            fileList.forEach { it.isSelected = false }
            binding.normalToolbar.visibility = View.VISIBLE
            binding.selectionToolbar.visibility = View.GONE
            adapter.notifyDataSetChanged()
        }
    }

    // 更新选择UI
    private fun updateSelectionUI() {
        val selectedCount = fileList.count { it.isSelected }
        binding.selectedCountTv.text = "已选择 $selectedCount 项"
        // The checkbox is checked only when every row is selected and at least one row exists, so
        // an empty list shows it unchecked.
        binding.selectAllCheckbox.isChecked = selectedCount == fileList.size && selectedCount > 0
    }

    override fun onBackPressed() {
        // In selection mode, back leaves the mode and keeps the screen open; a second press then
        // finishes the activity.
        if (isInSelectionMode) {
            exitSelectionMode()
        } else {
            finish()
        }
    }

    // 文件适配器
    inner class FileAdapter(
        private val context: Context,
        private val files: MutableList<DownloadFileItem>,
        private val onItemMenuClickListener: (File, View) -> Unit
    ) : RecyclerView.Adapter<FileAdapter.FileViewHolder>() {

        /**
         * Listeners are attached once per holder and read adapterPosition at click time, so they
         * act on whichever row the holder currently shows.
         */
        inner class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val nameTextView: TextView = view.findViewById(R.id.file_name_tv)
            val infoTextView: TextView = view.findViewById(R.id.file_info_tv)
            val fileIcon: ImageView = view.findViewById(R.id.file_icon)

            init {
                // 点击事件：选择/取消选择文件
                view.setOnClickListener {
                    val position = adapterPosition
                    // NO_POSITION means the holder no longer maps to a row, for example after its
                    // item was removed, so the tap is ignored.
                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                    val downloadFileItem = files[position]

                    // In selection mode a tap toggles the row; otherwise the tap enters the mode
                    // and selects this row.
                    if (isInSelectionMode) {
                        downloadFileItem.isSelected = !downloadFileItem.isSelected
                        notifyItemChanged(position)
                        updateSelectionUI()
                    } else {
                        // 非选择模式下，进入选择模式并选择当前项
                        enterSelectionMode()
                        downloadFileItem.isSelected = true
                        notifyItemChanged(position)
                        updateSelectionUI()
                    }
                }

                // 长按事件：显示操作菜单
                view.setOnLongClickListener {
                    val position = adapterPosition
                    // Returns true so the long press is consumed and no tap follows it.
                    if (position == RecyclerView.NO_POSITION) return@setOnLongClickListener true
                    val file = files[position].file // 获取文件
                    onItemMenuClickListener(file, it)
                    true
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_file, parent, false)
            return FileViewHolder(view)
        }

        /**
         * Holders are recycled, so every branch sets visibility, background and icon explicitly; a
         * row bound while selected must not keep its color when it is reused for another row.
         */
        override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
            val downloadFileItem = files[position]
            val file = downloadFileItem.file // 获取文件

            holder.nameTextView.text = file.name

            // 设置复选框 - 复选框在itemView中
            val checkbox = holder.itemView.findViewById<CheckBox>(R.id.file_checkbox)
            // The checkbox and menu button are looked up on every bind, unlike the three views
            // cached in the holder.
            val menuBtn = holder.itemView.findViewById<ImageButton>(R.id.file_menu_btn)

            if (isInSelectionMode) {
                checkbox.visibility = View.VISIBLE
                checkbox.isChecked = downloadFileItem.isSelected
                // The checkbox writes straight to the item, and the row is rebound so its
                // background color follows.
                checkbox.setOnClickListener {
                    downloadFileItem.isSelected = checkbox.isChecked
                    notifyItemChanged(position)
                    updateSelectionUI()
                }

                // 选中文件的背景变色
                if (downloadFileItem.isSelected) {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_item_bg))
                } else {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                }
            } else {
                checkbox.visibility = View.GONE
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            }

            // 设置文件图标
            if (downloadFileItem.thumbnail != null) {
                // A loaded thumbnail takes precedence over the type icon chosen from the
                // extension.
                holder.fileIcon.setImageBitmap(downloadFileItem.thumbnail)
            } else {
                when {
                    file.isDirectory -> holder.fileIcon.setImageResource(android.R.drawable.ic_menu_more)
                    isImageFile(file) -> holder.fileIcon.setImageResource(android.R.drawable.ic_menu_gallery)
                    file.extension.lowercase() in listOf("mp4", "3gp", "mkv", "webm", "avi") -> holder.fileIcon.setImageResource(R.drawable.ic_shiping_menu)
                    file.extension.lowercase() in listOf("mp3", "wav", "ogg", "m4a", "aac") -> holder.fileIcon.setImageResource(R.drawable.ic_yinping_menu)
                    file.extension.lowercase() in listOf("pdf") -> holder.fileIcon.setImageResource(R.drawable.ic_pdf_menu)
                    file.extension.lowercase() in listOf("doc", "docx") -> holder.fileIcon.setImageResource(R.drawable.ic_doc_menu)
                    file.extension.lowercase() in listOf("xls", "xlsx") -> holder.fileIcon.setImageResource(R.drawable.ic_xls_menu)
                    file.extension.lowercase() in listOf("ppt", "pptx") -> holder.fileIcon.setImageResource(R.drawable.ic_ppt_menu)
                    file.extension.lowercase() in listOf("zip", "rar", "7z") -> holder.fileIcon.setImageResource(R.drawable.ic_ysb_menu)
                    else -> holder.fileIcon.setImageResource(R.drawable.ic_other_menu)
                }
            }

            // 设置文件信息
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            val dateStr = dateFormat.format(Date(file.lastModified()))
            // Size and date come from disk at bind time, so they reflect the file as it is when
            // the row scrolls into view.
            val sizeStr = formatFileSize(file.length())

            val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val downloadPath = downloadDir.absolutePath
            val filePath = file.parent

            // With Downloads at D, a file in D/a/b/x.txt has parent D/a/b, the replace leaves
            // /a/b, the leading slash is dropped, and the row shows the Downloads label followed
            // by /a/b.
            val parentPath = if (filePath == downloadPath) {
                "下载目录"
            } else {
                val relativePath = filePath?.replace(downloadPath, "") ?: ""
                val displayPath = if (relativePath.startsWith("/")) {
                    relativePath.substring(1)
                } else {
                    relativePath
                }
                if (displayPath.isNotEmpty()) {
                    "下载目录/$displayPath"
                } else {
                    "下载目录"
                }
            }

            // The info line is size, date and location separated by vertical bars.
            holder.infoTextView.text = "$sizeStr | $dateStr | $parentPath"

            // 菜单按钮点击事件
            menuBtn.setOnClickListener {
                // Outside selection mode the menu button behaves like a tap, entering the mode and
                // selecting the row; inside it opens the selection popup.
                if (!isInSelectionMode) {
                    enterSelectionMode()
                    downloadFileItem.isSelected = true
                    notifyItemChanged(position)
                    updateSelectionUI()
                } else {
                    onItemMenuClickListener(file, it)
                }
            }
        }

        override fun getItemCount(): Int = files.size

        private fun formatFileSize(size: Long): String {
            // Zero and negative sizes return early, because log10 of those values is not a finite
            // number.
            if (size <= 0) return "0 B"

            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            // digitGroups is the integer part of the size's base-1024 logarithm: 1536 bytes gives
            // 1.06, so 1, and the text is 1.5 KB; 1023 bytes gives 0 and 1023.0 B.
            val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()

            // String.format uses the default locale, so the decimal separator follows the device
            // language.
            return String.format("%.1f %s", size / 1024.0.pow(digitGroups.toDouble()), units[digitGroups])
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown stops new thumbnail tasks from being accepted but lets queued and running ones
        // finish; the scan job and the progress dialog are then closed as well.
        thumbnailExecutor.shutdown()
        scanJob?.cancel()
        scanProgressDialog?.dismiss()
        scanProgressDialog = null
    }

    // 辅助函数
    fun updateFileCountDisplay(fileCount: Int, dirCount: Int) {
        // 下载文件页面不显示文件数量
    }
}
