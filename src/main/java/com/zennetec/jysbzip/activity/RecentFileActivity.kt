/*
 * Lists files on shared external storage modified in the last 30 days, grouped under date headers
 * that can be collapsed, and lets the user multi-select them to pass to extraction or compression
 * screens. onCreate wires the views and runs the permission check, which leads to startFullScan.
 * That method walks the storage tree on an IO thread, sorts and groups the matches, and rebuilds
 * fileList. FileAdapter shares that list by reference and maps it to visible rows by skipping
 * files under collapsed headers. Selection state lives on each RecentFileItem, and the row and
 * select-all handlers follow each selection change with an adapter notify and updateSelectionUI,
 * so the toolbar count, the select-all box and the bottom buttons stay in step. Image rows get
 * thumbnails decoded off the main thread and kept in an LRU cache keyed by path and modification
 * time.
 */
package com.zennetec.jysbzip.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.util.LruCache
import android.view.LayoutInflater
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.databinding.ActivityRecentFileBinding
import com.zennetec.jysbzip.dialog.ScanProgressDialog
import com.zennetec.jysbzip.model.FileItem
import com.zennetec.jysbzip.utils.DecompressionUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.log10
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecentFileActivity : AppCompatActivity() {
    companion object {
        /**
         * Launches the screen with a plain explicit intent; onCreate reads no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, RecentFileActivity::class.java))
        }
    }

    private lateinit var binding: ActivityRecentFileBinding
    private lateinit var adapter: FileAdapter
    /**
     * Backing list for the adapter, passed by reference in setupFileList. It interleaves date
     * separator items with file items, and each separator is followed by the files of its day, so
     * anything that changes this list must notify the adapter afterwards.
     */
    private val fileList = mutableListOf<RecentFileItem>()
    /**
     * startFullScan sets this flag, and stopScanning or onDestroy clear it. The recursive walk
     * reads it on the IO thread before each directory and each entry, so clearing it ends the walk
     * early. The scan button ignores taps while it is set.
     */
    private var isScanning = false
    // The limit is in bytes, so each entry counts its bitmap's size.
    val thumbnailCache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8).toInt()) {
        // Example: a 256 MB maxMemory gives a 32 MB limit. A thumbnail decoded to 500 by 375
        // pixels at 4 bytes per pixel counts 750,000 bytes, so about 44 of them fit before the
        // least recently used ones are evicted.
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount
    }
    /**
     * Created for each scan in startFullScan and set to null after the delayed dismiss; the walk
     * and the cancel path use safe calls because it may already be gone.
     */
    var scanProgressDialog: ScanProgressDialog? = null
    /**
     * Kept so that the dialog's cancel action and onDestroy can cancel the scan coroutine.
     */
    private var scanJob: kotlinx.coroutines.Job? = null
    
    /**
     * Set on the main thread to the running number of matches during the walk.
     */
    private var totalFiles = AtomicInteger(0)
    private var totalFolders = 0
    private var scannedFolderCount = 0
    /**
     * Fixed divisor for the progress percentage, not a measured count: each visited directory adds
     * 1/500 of the bar, capped at 99 until the scan finishes.
     */
    private var estimatedTotalFolders = 500
    
    /**
     * Decides which toolbar is visible and whether file rows show checkboxes; the inner adapter
     * reads it directly from the activity when binding.
     */
    private var isInSelectionMode = false
    private var selectedFiles = mutableListOf<RecentFileItem>()
    
    /**
     * Matched against the lowercased text after the last dot of a file name, so the extract checks
     * and the archive icon both treat a .tar.gz file as gz.
     */
    private val compressFileExtensions = listOf(
        "zip", "rar", "7z", "gz", "tar", "xz", "bz2", "tgz", "tbz2",
        "lz", "lzma", "lzo", "zipx", "z", "lha", "lzh", "arj",
        "cab", "ace", "zoo", "arc", "cpio"
    )
    
    /**
     * Used below Android 11. The scan starts only if every requested permission is granted;
     * otherwise an explanation dialog offers to ask again.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val allGranted = permissions.entries.all { it.value }
        if (allGranted) {
            startFullScan()
        } else {
            showPermissionExplanationDialog()
        }
    }

    /**
     * Called when the user returns from the system all-files-access settings screen. The result
     * code is ignored and the permission is checked again directly, because the user can leave
     * that screen without granting it.
     */
    private val manageExternalStorageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                startFullScan()
            } else {
                Toast.makeText(this, "需要'管理所有文件'权限才能进行全盘扫描", Toast.LENGTH_LONG).show()
            }
        }
    }
    
    /**
     * The first checkPermissionsAndStartScan must come after setupFileList: when access is already
     * granted, startFullScan runs at once and notifies the adapter, which must already exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        binding = ActivityRecentFileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // 隐藏ActionBar
        supportActionBar?.hide()
        
        // 设置标题
        binding.titleTv.text = "最近文件"
        
        // 设置返回按钮点击监听器
        binding.btnBack.setOnClickListener {
            finish()
        }
        
        // 设置扫描按钮点击监听器
        binding.btnScan.setOnClickListener {
            // Taps while a scan is running are dropped, not queued.
            if (!isScanning) {
                checkPermissionsAndStartScan()
            }
        }
        
        // 设置文件列表
        setupFileList()
        
        // 设置多选模式的底部操作栏
        setupSelectionModeUI()
        
        // 检查权限并开始扫描
        checkPermissionsAndStartScan()
    }
    
    /**
     * The adapter gets fileList itself, not a copy, so later changes to fileList appear once a
     * notify call is made.
     */
    private fun setupFileList() {
        adapter = FileAdapter(this, fileList)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
    }
    
    private fun setupSelectionModeUI() {
        // 取消选择按钮
        binding.cancelSelectionBtn.setOnClickListener {
            exitSelectionMode()
        }
        
        // 全选按钮
        binding.selectAllBtn.setOnClickListener {
            // Acts as a toggle: if every file item is already selected, all are cleared; otherwise
            // all are selected. With no files both counts are 0, so the list counts as all
            // selected and is simply cleared.
            val allSelected = fileList.count { it.isSelected && !it.isDateSeparator } == 
                              fileList.count { !it.isDateSeparator }
            
            // 切换全选状态
            fileList.forEach { item ->
                if (!item.isDateSeparator) {
                    item.isSelected = !allSelected
                }
            }
            adapter.notifyDataSetChanged()
            updateSelectionUI()
        }
        
        // 全选复选框
        binding.selectAllCheckbox.setOnClickListener {
            // The box has already flipped by the time the click fires, so its new state is copied
            // to every file item.
            val isChecked = binding.selectAllCheckbox.isChecked
            // 更新全选状态
            fileList.forEach { item ->
                if (!item.isDateSeparator) {
                    item.isSelected = isChecked
                }
            }
            adapter.notifyDataSetChanged()
            updateSelectionUI()
        }
        
        // 底部解压按钮
        binding.btnBottomExtract.setOnClickListener {
            // 获取所有选中的文件
            val selectedFiles = fileList.filter { it.isSelected && !it.isDateSeparator }
            
            if (selectedFiles.isEmpty()) {
                Toast.makeText(this, "请选择要解压的文件", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            
            // 检查是否有可解压的压缩文件
            val hasCompressedFile = selectedFiles.any { isCompressFile(it.file) }
            
            // This check only needs one archive in the selection. A mixed selection passes here
            // and is then rejected by handleExtractAction, which requires every selected file to
            // be an archive.
            if (!hasCompressedFile) {
                // 记录非压缩文件信息，便于调试
                for (item in selectedFiles.filter { !isCompressFile(it.file) }) {
                    Log.d("RecentFileActivity", "非压缩文件: ${item.file.name}, 扩展名=${item.file.extension}")
                }
                
                // 获取更具体的提示信息
                val message = if (selectedFiles.size == 1) {
                    val singleFile = selectedFiles[0].file
                    "只能解压压缩包类型的文件，'${singleFile.name}' 不是支持的压缩文件格式"
                } else {
                    "选择的文件中没有压缩包类型文件，请选择压缩包"
                }
                
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            
            // 处理解压操作
            handleExtractAction()
        }
        
        // 底部压缩按钮
        binding.btnCompress.setOnClickListener {
            handleCompressAction()
        }
    }
    
    /**
     * Decides by extension alone: a name without a dot gives an empty extension and is never an
     * archive, and file contents are not inspected.
     */
    private fun isCompressFile(file: File): Boolean {
        val extension = file.extension.lowercase()
        return extension in compressFileExtensions
    }
    
    /**
     * A second call does nothing. The full adapter refresh is needed because every file row must
     * show or hide its checkbox.
     */
    private fun enterSelectionMode() {
        if (!isInSelectionMode) {
            isInSelectionMode = true
            
            // 切换到多选模式UI
            binding.normalToolbar.visibility = android.view.View.GONE
            binding.selectionToolbar.visibility = android.view.View.VISIBLE
            binding.bottomActionBar.visibility = android.view.View.VISIBLE
            
            // 更新适配器
            adapter.notifyDataSetChanged()
            updateSelectionUI()
        }
    }
    
    /**
     * Clears isSelected on every item, separators included, before the refresh, so re-entering
     * selection mode later starts with nothing selected.
     */
    private fun exitSelectionMode() {
        if (isInSelectionMode) {
            isInSelectionMode = false
            
            // 取消所有选择
            fileList.forEach { it.isSelected = false }
            
            // 切换回正常模式UI
            binding.normalToolbar.visibility = android.view.View.VISIBLE
            binding.selectionToolbar.visibility = android.view.View.GONE
            binding.bottomActionBar.visibility = android.view.View.GONE
            
            // 更新适配器
            adapter.notifyDataSetChanged()
        }
    }
    
    /**
     * Counts only file items. The select-all box is checked only when at least one file exists and
     * all files are selected, so an empty list leaves it unchecked. Extract is enabled when any
     * selected file is an archive, compress when anything is selected, and disabled buttons are
     * dimmed to half opacity.
     */
    private fun updateSelectionUI() {
        // 更新选中数量文本
        val selectedCount = fileList.count { it.isSelected && !it.isDateSeparator }
        binding.selectedCountTv.text = "已选择 ${selectedCount} 项"
        
        // 更新全选复选框状态
        val totalItems = fileList.count { !it.isDateSeparator }
        binding.selectAllCheckbox.isChecked = selectedCount > 0 && selectedCount == totalItems
        
        // 更新底部按钮状态
        val hasCompressedFile = fileList.any { 
            it.isSelected && !it.isDateSeparator && isCompressFile(it.file) 
        }
        binding.btnBottomExtract.isEnabled = hasCompressedFile
        binding.btnBottomExtract.alpha = if (hasCompressedFile) 1.0f else 0.5f
        
        binding.btnCompress.isEnabled = selectedCount > 0
        binding.btnCompress.alpha = if (selectedCount > 0) 1.0f else 0.5f
    }
    
    /**
     * Reached from the bottom extract button after that button's own check. It rebuilds the
     * selection from fileList and refuses the whole action if any selected file is not an archive.
     */
    private fun handleExtractAction() {
        // 获取所有选中的文件
        val selectedFiles = fileList.filter { it.isSelected && !it.isDateSeparator }
        Log.d("RecentFileActivity", "处理解压操作: 选中文件数量=${selectedFiles.size}")
        
        if (selectedFiles.isEmpty()) {
            Toast.makeText(this, "请选择要解压的文件", Toast.LENGTH_SHORT).show()
            return
        }
        
        // 检查是否有不支持的文件
        val invalidFiles = selectedFiles.filter { !isCompressFile(it.file) }
        if (invalidFiles.isNotEmpty()) {
            // 记录非压缩文件信息，便于调试
            for (item in invalidFiles) {
                Log.d("RecentFileActivity", "非压缩文件: ${item.file.name}, 扩展名=${item.file.extension}")
            }
            
            // 获取更具体的提示信息
            val message = if (selectedFiles.size == 1) {
                val singleFile = selectedFiles[0].file
                "只能解压压缩包类型的文件，'${singleFile.name}' 不是支持的压缩文件格式"
            } else {
                "选择的文件中包含非压缩包类型文件，请只选择压缩包"
            }
            
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            return
        }
        
        try {
            // One file goes to ExtractActivity as a single "filePath" string. Several go to
            // BatchExtractActivity as FileItems under "files".
            if (selectedFiles.size == 1) {
                // 单个文件，跳转到单文件解压界面
                val intent = Intent(this, ExtractActivity::class.java).apply {
                    putExtra("filePath", selectedFiles[0].file.absolutePath)
                }
                Log.d("RecentFileActivity", "启动单文件解压界面: ${selectedFiles[0].file.name}")
                startActivity(intent)
            } else {
                // 多个文件，跳转到批量解压界面
                val filePathList = selectedFiles.map { FileItem(it.file.name, it.file.absolutePath, false, it.file.length(),
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(it.file.lastModified()))) }
                // Each FileItem here has isDirectory set to false, and its modification time is
                // formatted as yyyy-MM-dd HH:mm:ss text.
                val intent = Intent(this, BatchExtractActivity::class.java).apply {
                    putParcelableArrayListExtra("files", ArrayList(filePathList))
                }
                Log.d("RecentFileActivity", "启动批量解压界面，文件数量: ${filePathList.size}")
                startActivity(intent)
            }
            
            // 解压操作启动后退出多选模式
            exitSelectionMode()
        } catch (e: Exception) {
            // An exception skips the exitSelectionMode call in the try block, so the selection
            // survives for another attempt.
            Log.e("RecentFileActivity", "启动解压界面失败", e)
            Toast.makeText(this, "启动解压操作失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * Any selected items can be compressed, archives included. They go to CompressConfigActivity
     * under the "selected_files" key, with the size, directory flag and formatted modification
     * time read from disk at this moment.
     */
    private fun handleCompressAction() {
        // 获取所有选中的文件
        val selectedFiles = fileList.filter { it.isSelected && !it.isDateSeparator }
        Log.d("RecentFileActivity", "处理压缩操作: 选中文件数量=${selectedFiles.size}")
        
        // 记录每个选中文件的信息
        for (item in selectedFiles) {
            Log.d("RecentFileActivity", "准备压缩文件: ${item.file.name}, 绝对路径=${item.file.absolutePath}")
        }
        
        if (selectedFiles.isEmpty()) {
            Toast.makeText(this, "请选择要压缩的文件", Toast.LENGTH_SHORT).show()
            return
        }
        
        try {
            // 将选中的文件列表转换为FileItem列表用于压缩
            val filesToCompress = selectedFiles.map { item ->
                FileItem(
                    name = item.file.name,
                    path = item.file.absolutePath,
                    isDirectory = item.file.isDirectory,
                    size = item.file.length(),
                    lastModified = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(item.file.lastModified()))
                )
            }
            
            // 跳转到压缩配置界面，传递选中的文件
            val intent = Intent(this, CompressConfigActivity::class.java).apply {
                putParcelableArrayListExtra("selected_files", ArrayList(filesToCompress))
            }
            Log.d("RecentFileActivity", "启动压缩配置界面，传递${filesToCompress.size}个文件")
            startActivity(intent)
            
            // 压缩操作启动后退出多选模式
            exitSelectionMode()
        } catch (e: Exception) {
            Log.e("RecentFileActivity", "启动压缩配置界面失败", e)
            Toast.makeText(this, "启动压缩功能失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * On Android 11 and later only the all-files-access permission is checked, and its settings
     * page for this package is opened if it is missing. Earlier versions use the runtime read and
     * write storage permissions. When access already exists, the scan starts within this same
     * call.
     */
    private fun checkPermissionsAndStartScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.data = Uri.parse("package:$packageName")
                manageExternalStorageLauncher.launch(intent)
            } else {
                startFullScan()
            }
        } else {
            val permissions = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            if (!hasPermissions(permissions)) {
                requestPermissionLauncher.launch(permissions)
            } else {
                startFullScan()
            }
        }
    }
    
    /**
     * Returns true only if every listed permission is granted; an empty array counts as granted.
     */
    private fun hasPermissions(permissions: Array<String>): Boolean {
        return permissions.all { 
            ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED 
        }
    }
    
    /**
     * Granting re-runs the full check, so on Android 11 and later it opens the settings page
     * rather than a runtime prompt.
     */
    private fun showPermissionExplanationDialog() {
        AlertDialog.Builder(this)
            .setTitle("需要文件访问权限")
            .setMessage("本应用需要文件访问权限才能扫描并显示最近文件")
            .setPositiveButton("授予权限") { _, _ ->
                checkPermissionsAndStartScan()
            }
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }
    
    /**
     * Resets the counters, shows the progress dialog and empties the list. It then starts a
     * coroutine on the main dispatcher that moves only the directory walk to the IO dispatcher.
     * Everything after the walk runs back on the main thread and touches views directly.
     */
    private fun startFullScan() {
        // A second call while a scan is running is ignored.
        if (isScanning) return
        
        isScanning = true
        totalFiles.set(0)
        totalFolders = 0
        scannedFolderCount = 0
        
        // 显示扫描进度对话框
        scanProgressDialog = ScanProgressDialog(
            context = this,
            onCancelListener = {
                scanJob?.cancel()
                stopScanning()
            },
            fileTypeName = "最近文件"
        )
        
        scanProgressDialog?.show()
        
        // 清空列表
        fileList.clear()
        adapter.notifyDataSetChanged()
        
        scanJob = CoroutineScope(Dispatchers.Main).launch {
            val resultFiles = mutableListOf<java.io.File>()
            // The walk starts at the top of shared external storage, so only that tree is
            // searched.
            val rootDir = Environment.getExternalStorageDirectory()
            
            scanProgressDialog?.updateStatus("正在扫描最近文件...")
            
            // 计算30天前的日期
            val calendar = Calendar.getInstance()
            // Calendar.add with a negative day count crosses month and year boundaries, so this is
            // 30 days before now at the current time of day. Files modified at or after this
            // instant count as recent.
            calendar.add(Calendar.DAY_OF_YEAR, -30)
            val cutoffDate = calendar.timeInMillis
            
            withContext(Dispatchers.IO) {
                scanDirectoryForRecentFiles(rootDir, resultFiles, cutoffDate)
            }
            
            // 扫描完成
            stopScanning()
            
            // 按照修改日期排序
            resultFiles.sortByDescending { it.lastModified() }
            
            // 按日期分组
            val groupedFiles = mutableMapOf<String, MutableList<java.io.File>>()
            // resultFiles is sorted newest first, so each day's list is also newest first. The key
            // is the file's local day in yyyy-MM-dd form.
            resultFiles.forEach { file ->
                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val dateStr = dateFormat.format(Date(file.lastModified()))
                if (!groupedFiles.containsKey(dateStr)) {
                    groupedFiles[dateStr] = mutableListOf()
                }
                groupedFiles[dateStr]?.add(file)
            }
            
            // 转换为可展示的列表
            fileList.clear()
            // Zero-padded yyyy-MM-dd keys sort as text in date order, so the newest day comes
            // first. The fourth constructor argument is isCollapsed, and it is set for every day
            // after the first, so only the newest day's files start out visible. Each separator's
            // File is built from the date text, so its name is that text, which the date row
            // displays.
            groupedFiles.keys.sortedDescending().forEachIndexed { index, dateStr ->
                // 添加日期分隔项
                fileList.add(RecentFileItem(java.io.File(dateStr), true, false, index > 0))
                // 添加该日期下的所有文件
                groupedFiles[dateStr]?.forEach { file ->
                    fileList.add(RecentFileItem(file))
                }
            }
            
            // 更新进度对话框
            scanProgressDialog?.updateStatus("扫描完成")
            scanProgressDialog?.setCompleted(resultFiles.size)
            
            // 更新列表
            adapter.notifyDataSetChanged()
            
            // 更新文件计数
            updateFileCountDisplay()
            
            // 延迟关闭对话框
            delay(1500)
            // The dialog stays up 1.5 seconds showing the completed count; then it is closed and
            // the reference is dropped.
            scanProgressDialog?.dismiss()
            scanProgressDialog = null
            
            // 显示扫描结果
            Toast.makeText(
                this@RecentFileActivity,
                "扫描完成，找到 ${resultFiles.size} 个最近文件",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Depth-first walk that appends matching files to resultFiles. It goes into every non-hidden
     * directory except any named Android, at any depth, and keeps non-hidden files modified at or
     * after cutoffTime. Each directory visited advances the progress: the 250th gives 250*100/500
     * = 50%, and the 600th gives 120, capped to 99. It switches to the main thread for the
     * progress text and again after each match to update the running count.
     */
    suspend fun scanDirectoryForRecentFiles(directory: java.io.File, resultFiles: MutableList<java.io.File>, cutoffTime: Long) {
        // Checked on entry and before each entry, so clearing isScanning from the main thread
        // stops the recursion at the next check.
        if (!isScanning) return
        
        try {
            scannedFolderCount++
            val progress = minOf(99, scannedFolderCount * 100 / estimatedTotalFolders)
            
            withContext(Dispatchers.Main) {
                scanProgressDialog?.updateStatus("正在扫描... ${progress}%")
            }
            
            // listFiles returns null for a directory that cannot be read; such a directory is
            // skipped and adds nothing.
            val files = directory.listFiles() ?: return
            
            for (file in files) {
                if (!isScanning) break
                
                if (file.isDirectory && !file.isHidden) {
                    // 跳过Android系统文件夹
                    if (file.name != "Android") {
                        scanDirectoryForRecentFiles(file, resultFiles, cutoffTime)
                    }
                } else if (!file.isHidden && file.lastModified() >= cutoffTime) {
                    // 添加最近30天的文件
                    resultFiles.add(file)
                    
                    withContext(Dispatchers.Main) {
                        totalFiles.set(resultFiles.size)
                        updateScanProgress(this@RecentFileActivity, resultFiles)
                    }
                }
            }
        } catch (e: Exception) {
            // 忽略扫描过程中的异常，保留已找到的文件
        }
    }
    
    /**
     * Counts only file items, so separators do not raise the number shown in the title.
     */
    private fun updateFileCountDisplay() {
        val fileCount = fileList.count { !it.isDateSeparator }
        binding.titleTv.text = "最近文件($fileCount)"
    }
    
    /**
     * Called when the walk finishes and when the dialog is cancelled. Clearing isScanning lets the
     * scan button start a new scan.
     */
    private fun stopScanning() {
        isScanning = false
        
        // 更新按钮文本
        binding.btnScan.text = "重新扫描"
    }
    
    /**
     * A back press first leaves selection mode; only a second press closes the screen.
     */
    override fun onBackPressed() {
        if (isInSelectionMode) {
            exitSelectionMode()
        } else {
            finish()
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // scanJob runs in a scope not tied to the activity, so it is cancelled here. The walk
        // swallows the cancellation, so the flag stops it, and the dialog is closed because the
        // cancelled job never reaches its dismiss.
        isScanning = false
        scanJob?.cancel()
        scanProgressDialog?.dismiss()
    }
    
    // RecentFileItem数据类，用于区分日期分隔项和文件项
    data class RecentFileItem(
        val file: java.io.File,
        val isDateSeparator: Boolean = false,
        var isSelected: Boolean = false,
        var isCollapsed: Boolean = false  // 折叠状态，默认为未折叠
    )
    
    // 文件适配器
    inner class FileAdapter(
        private val context: Context,
        private val files: MutableList<RecentFileItem>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        
        /**
         * Type 0 is a date header row and type 1 a file row; getItemViewType picks between them
         * for each visible position.
         */
        private var VIEW_TYPE_DATE = 0
        private val VIEW_TYPE_FILE = 1
        
        /**
         * Counts only visible items: every separator plus the files under expanded separators.
         * Example: for [day A expanded, f1, f2, day B collapsed, f3] the count is 4, and f3 is
         * hidden.
         */
        override fun getItemCount(): Int {
            // 计算真实需要显示的数据项数量
            var count = 0
            for (i in files.indices) {
                // 如果是日期分隔项或者属于未折叠组的文件项，则计入总数
                if (!shouldSkipItem(i)) {
                    count++
                }
            }
            return count
        }
        
        /**
         * A position that maps to no item falls back to the file type.
         */
        override fun getItemViewType(position: Int): Int {
            val realPosition = getRealPosition(position)
            return if (realPosition < files.size && realPosition >= 0) {
                if (files[realPosition].isDateSeparator) VIEW_TYPE_DATE else VIEW_TYPE_FILE
            } else {
                VIEW_TYPE_FILE
            }
        }
        
        /**
         * Takes an index into files, not a view position. A file is hidden when the nearest
         * separator above it is collapsed. A file with no separator above it is shown, and an
         * index out of range counts as hidden.
         */
        private fun shouldSkipItem(position: Int): Boolean {
            if (position < 0 || position >= files.size) return true
            
            val item = files[position]
            if (item.isDateSeparator) return false
            
            // 向上查找最近的日期分隔项
            var dateIndex = -1
            for (i in position - 1 downTo 0) {
                if (files[i].isDateSeparator) {
                    dateIndex = i
                    break
                }
            }
            
            // 如果找到日期分隔项并且它处于折叠状态，则跳过此文件项
            return dateIndex != -1 && files[dateIndex].isCollapsed
        }
        
        /**
         * Maps a view position to an index in files by walking the list and counting visible
         * items. In the example above, view position 3 is index 3 (day B). Returns -1 when no
         * visible item has that position.
         */
        private fun getRealPosition(viewPosition: Int): Int {
            if (viewPosition < 0) return -1
            
            var count = 0
            for (i in files.indices) {
                if (!shouldSkipItem(i)) {
                    if (count == viewPosition) {
                        return i
                    }
                    count++
                }
            }
            return -1
        }
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == VIEW_TYPE_DATE) {
                val view = LayoutInflater.from(context).inflate(R.layout.item_date_separator, parent, false)
                DateViewHolder(view)
            } else {
                val view = LayoutInflater.from(context).inflate(R.layout.item_file, parent, false)
                FileViewHolder(view)
            }
        }
        
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val realPosition = getRealPosition(position)
            // A position that no longer maps to an item leaves the holder as it was.
            if (realPosition < 0 || realPosition >= files.size) return
            
            val item = files[realPosition]
            
            if (holder is DateViewHolder) {
                // 绑定日期项
                holder.dateTextView.text = item.file.name
            } else if (holder is FileViewHolder) {
                // 绑定文件项
                val file = item.file
                
                // 文件名
                holder.nameTextView.text = file.name
                
                // 文件信息（时间和大小）
                val dateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                // Only the clock time is shown, because the day is already in the group's date
                // header.
                val time = dateFormat.format(Date(file.lastModified()))
                val size = formatFileSize(file.length())
                holder.infoTextView.text = "$size | $time"
                
                // 隐藏菜单按钮和调整约束
                holder.menuButton.visibility = android.view.View.GONE
                // 确保文件名TextView和信息TextView的约束正确
                val nameParams = holder.nameTextView.layoutParams as ConstraintLayout.LayoutParams
                // With the menu button hidden, the name and info texts are anchored to the
                // parent's end instead of the button's start, so they can use the freed width.
                nameParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                nameParams.endToStart = ConstraintLayout.LayoutParams.UNSET
                holder.nameTextView.layoutParams = nameParams
                
                val infoParams = holder.infoTextView.layoutParams as ConstraintLayout.LayoutParams
                infoParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                infoParams.endToStart = ConstraintLayout.LayoutParams.UNSET
                holder.infoTextView.layoutParams = infoParams
                
                // 设置复选框
                if (isInSelectionMode) {
                    holder.checkBox.visibility = android.view.View.VISIBLE
                    holder.checkBox.isChecked = item.isSelected
                    
                    // 设置背景色
                    if (item.isSelected) {
                        // The background is set on every bind, in both branches, because a
                        // recycled row would otherwise keep the highlight of the item it showed
                        // before.
                        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_item_bg))
                    } else {
                        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                    }
                } else {
                    // 非选择模式下隐藏复选框，但仍然保留选中状态
                    holder.checkBox.visibility = android.view.View.GONE
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                }
                
                // 设置图标
                setFileIcon(holder.fileIcon, file)
            }
        }
        
        // 设置折叠/展开状态
        private fun toggleDateCollapse(datePosition: Int) {
            // Ignores indexes that are out of range or are not separators. A full refresh is
            // needed because collapsing a group changes the item count and every later view
            // position.
            if (datePosition < 0 || datePosition >= files.size) return
            
            val dateItem = files[datePosition]
            if (!dateItem.isDateSeparator) return
            
            // 反转折叠状态
            dateItem.isCollapsed = !dateItem.isCollapsed
            Log.d("RecentFileActivity", "折叠状态切换: 日期=${dateItem.file.name}, 折叠=${dateItem.isCollapsed}")
            
            // 通知UI更新
            notifyDataSetChanged()
        }
        
        // 设置选择模式
        fun setSelectionMode(enabled: Boolean) {
            if (isInSelectionMode != enabled) {
                isInSelectionMode = enabled
                
                // 如果退出选择模式，取消所有选择
                if (!enabled) {
                    files.forEach { it.isSelected = false }
                }
                
                notifyDataSetChanged()
            }
        }
        
        // 检查所有文件项是否都被选中
        fun areAllItemsSelected(): Boolean {
            val totalFiles = files.count { !it.isDateSeparator }
            val selectedFiles = files.count { !it.isDateSeparator && it.isSelected }
            return totalFiles > 0 && selectedFiles == totalFiles
        }
        
        /**
         * The extract entry is hidden for files that are not archives, and its handler checks
         * again before launching. Each handled entry returns true to consume the click.
         */
        private fun showFileOptionsMenu(fileItem: RecentFileItem, anchor: View) {
            val popup = PopupMenu(context, anchor)
            popup.menuInflater.inflate(R.menu.file_options_menu, popup.menu)
            
            // 检查是否为压缩包文件
            val isCompressedFile = isCompressFile(fileItem.file)
            
            // 根据文件类型设置菜单项可见性
            if (!isCompressedFile) {
                popup.menu.findItem(R.id.action_extract)?.isVisible = false
            }
            
            popup.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.action_open -> {
                        try {
                            // If opening throws, a short toast is shown and the exception goes no
                            // further.
                            DecompressionUtils.openFile(context, fileItem.file)
                        } catch (e: Exception) {
                            Toast.makeText(context, "无法打开此文件", Toast.LENGTH_SHORT).show()
                        }
                        true
                    }
                    
                    R.id.action_extract -> {
                        // 如果是压缩文件，跳转到解压界面
                        if (isCompressFile(fileItem.file)) {
                            val intent = Intent(context, ExtractActivity::class.java).apply {
                                putExtra("filePath", fileItem.file.absolutePath)
                            }
                            startActivity(intent)
                        } else {
                            Toast.makeText(context, "只能解压压缩包文件", Toast.LENGTH_SHORT).show()
                        }
                        true
                    }
                    
                    R.id.action_share -> {
                        DecompressionUtils.shareFile(context, fileItem.file)
                        true
                    }
                    
                    else -> false
                }
            }
            
            popup.show()
        }
        
        // 日期项ViewHolder
        inner class DateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val dateTextView = view.findViewById<TextView>(R.id.date_tv)
            
            init {
                // 设置日期项点击事件 - 折叠/展开功能
                view.setOnClickListener {
                    // adapterPosition is a view position, so it is mapped back to an index in
                    // files before the item is read. NO_POSITION means the holder has no current
                    // position.
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        val realPosition = getRealPosition(position)
                        if (realPosition >= 0 && realPosition < files.size) {
                            val dateItem = files[realPosition]
                            if (dateItem.isDateSeparator) {
                                toggleDateCollapse(realPosition)
                                
                                // 点击反馈效果
                                view.isPressed = true
                                // Keeps the pressed look for 150 ms as tap feedback.
                                view.postDelayed({ view.isPressed = false }, 150)
                            }
                        }
                    }
                }
            }
        }
        
        // 文件项ViewHolder
        inner class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val nameTextView = view.findViewById<TextView>(R.id.file_name_tv)
            val infoTextView = view.findViewById<TextView>(R.id.file_info_tv)
            val checkBox = view.findViewById<CheckBox>(R.id.file_checkbox)
            val menuButton = view.findViewById<ImageButton>(R.id.file_menu_btn)
            val fileIcon = view.findViewById<ImageView>(R.id.file_icon)  // 文件图标
            
            init {
                // 设置文件项的点击事件
                view.setOnClickListener {
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        val realPosition = getRealPosition(position)
                        if (realPosition >= 0 && realPosition < files.size) {
                            val fileItem = files[realPosition]
                            if (!fileItem.isDateSeparator) {
                                if (isInSelectionMode) {
                                    // 多选模式下点击切换选择状态
                                    fileItem.isSelected = !fileItem.isSelected
                                    notifyItemChanged(position)
                                    updateSelectionUI()
                                    Log.d("RecentFileActivity", "文件项点击: 多选模式 - ${fileItem.file.name}, 选中=${fileItem.isSelected}")
                                } else {
                                    // 普通模式下点击进入多选模式
                                    enterSelectionMode()
                                    fileItem.isSelected = true
                                    notifyItemChanged(position)
                                    updateSelectionUI()
                                    Log.d("RecentFileActivity", "文件项点击: 进入多选模式 - ${fileItem.file.name}")
                                }
                            }
                        }
                    }
                }
                
                // 设置长按事件，进入多选模式
                view.setOnLongClickListener {
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        val realPosition = getRealPosition(position)
                        if (realPosition >= 0 && realPosition < files.size) {
                            val fileItem = files[realPosition]
                            // Outside selection mode the press enters it, selects the file and
                            // consumes the event. In selection mode the code below handles the
                            // press instead.
                            if (!fileItem.isDateSeparator && !isInSelectionMode) {
                                enterSelectionMode()
                                fileItem.isSelected = true
                                notifyItemChanged(position)
                                updateSelectionUI()
                                Log.d("RecentFileActivity", "文件项长按: 进入多选模式 - ${fileItem.file.name}")
                                return@setOnLongClickListener true
                            }
                        }
                    }
                    // In selection mode a long press on a file opens its options (打开, 解压, 分享).
                    // It is not consumed on a separator.
                    val fileItem = files.getOrNull(getRealPosition(position))
                    // getRealPosition returns -1 for NO_POSITION or for a row that does not map,
                    // so getOrNull gives null and the press is not consumed.
                    if (isInSelectionMode && fileItem != null && !fileItem.isDateSeparator) {
                        showFileOptionsMenu(fileItem, view)
                        return@setOnLongClickListener true
                    }
                    false
                }
                
                // 复选框点击事件
                checkBox.setOnClickListener {
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        val realPosition = getRealPosition(position)
                        if (realPosition >= 0 && realPosition < files.size) {
                            val fileItem = files[realPosition]
                            if (!fileItem.isDateSeparator) {
                                // The box has already toggled itself when the click fires, so its
                                // checked state becomes the item's selection.
                                fileItem.isSelected = checkBox.isChecked
                                // Rebound so the row's highlight follows the box.
                                notifyItemChanged(position)
                                Log.d("RecentFileActivity", "复选框点击: ${fileItem.file.name}, 选中=${fileItem.isSelected}")
                                // 更新底部操作栏和全选复选框状态
                                updateSelectionUI()
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 根据文件类型设置对应的图标
     */
    private fun setFileIcon(imageView: ImageView, file: java.io.File) {
        // The extension is lowercased, so JPG and jpg get the same icon.
        val extension = file.extension.lowercase()
        // A recycled row may get a late thumbnail of the file it showed before; the tag tells.
        imageView.tag = file.absolutePath
        
        // 使用占位图标
        when {
            // 图片文件
            extension in listOf("jpg", "jpeg", "png", "gif", "bmp", "webp") -> {
                // The placeholder is set first so that a recycled view does not keep showing the
                // previous file's image while the thumbnail loads.
                imageView.setImageResource(R.drawable.ic_picture)
                // 尝试从缓存获取缩略图
                val thumbnailKey = "${file.absolutePath}_${file.lastModified()}"
                val thumbnail = thumbnailCache.get(thumbnailKey)
                
                if (thumbnail != null) {
                    imageView.alpha = 0f
                    imageView.setImageBitmap(thumbnail)
                    imageView.animate().alpha(1f).setDuration(200).start()
                } else {
                    // 异步加载缩略图
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            // The first pass reads only the dimensions and allocates no pixels;
                            // the second decodes at the sample size chosen for a 100 by 100
                            // target.
                            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                            BitmapFactory.decodeFile(file.absolutePath, options)
                            options.inSampleSize = calculateInSampleSize(options, 100, 100)
                            options.inJustDecodeBounds = false
                            // decodeFile returns null for data it cannot decode; then nothing is
                            // cached and the placeholder stays.
                            val bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
                            if (bitmap != null) {
                                // The bitmap is cached even if the view has moved on to another
                                // file, so a later bind of this file finds it in the cache.
                                thumbnailCache.put(thumbnailKey, bitmap)
                                withContext(Dispatchers.Main) {
                                    if (imageView.tag == file.absolutePath) {
                                        imageView.alpha = 0f
                                        imageView.setImageBitmap(bitmap)
                                        imageView.animate().alpha(1f).setDuration(200).start()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // 加载失败时保留占位图标
                        }
                    }
                }
            }
            // 压缩包
            extension in compressFileExtensions -> {
                imageView.setImageResource(R.drawable.icon_ysb)
            }
            // 视频文件
            extension in listOf("mp4", "avi", "mkv", "mov", "wmv", "flv", "3gp") -> {
                imageView.setImageResource(R.drawable.icon_shiping)
            }
            // 音频文件
            extension in listOf("mp3", "wav", "ogg", "flac", "aac", "m4a") -> {
                imageView.setImageResource(R.drawable.icon_yingping)
            }
            // 文档文件
            extension in listOf("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt") -> {
                imageView.setImageResource(R.drawable.ic_wendang)
            }
            // 未知文件
            else -> {
                imageView.setImageResource(R.drawable.icon_weizhi)
            }
        }
    }
    
    /**
     * 计算缩放比例
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
            
            // 缩放比例大于4时减半
            if (inSampleSize > 4) {
                inSampleSize /= 2
            }
        }
        
        return inSampleSize
    }
    
    /**
     * 格式化文件大小
     */
    private fun formatFileSize(size: Long): String {
        // Sizes of zero or less show as 0 B, which also keeps log10 away from zero and negative
        // values.
        if (size <= 0) return "0 B"
        
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // The unit index is the whole number of base-1024 powers in the size. Example: 1536 bytes
        // gives a base-1024 logarithm of about 1.06, so index 1, and 1536/1024 = 1.5 is shown as
        // 1.5 KB. 500 bytes gives index 0 and shows as 500.0 B.
        val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
        
        return String.format("%.1f %s", size / 1024.0.pow(digitGroups.toDouble()), units[digitGroups])
    }
}
