/*
 * Finds audio files on shared external storage and lists them, so the user can sort, select,
 * delete, copy a path, or send files to CompressConfigActivity for compression. onCreate asks for
 * storage access, and checkPermissionsAndStartScan picks the right kind of access for the Android
 * version before it calls startFullScan. That scan walks the storage root recursively on IO
 * threads, then replaces the contents of fileList on the main thread and notifies the adapter.
 * fileList is the same list object the adapter shows, so every change to it must be followed by a
 * notify call. isScanning guards against starting a second scan and also tells the walk to stop;
 * isInSelectionMode decides what the rows, toolbars and popup menus show.
 */
package com.zennetec.jysbzip.activity

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.databinding.ActivityAudioFileBinding
import com.zennetec.jysbzip.dialog.ScanProgressDialog
import com.zennetec.jysbzip.model.FileItem
import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AudioFileActivity : AppCompatActivity() {

    /**
     * Passed by reference into FileAdapter, so the adapter reads these items directly; a scan or a
     * folder load empties the list and fills it again.
     */
    internal val fileList = mutableListOf<AudioFileItem>()
    internal lateinit var adapter: FileAdapter
    private lateinit var binding: ActivityAudioFileBinding
    /**
     * Set from the "path" extra or by navigateTo, and null until then; onBackPressed walks up from
     * it and loadCurrentDirectory lists it.
     */
    private var currentPath: File? = null
    private var floatingMenuVisible = false
    /**
     * Read by the adapter while binding, to show or hide checkboxes, and by showPopupMenu to
     * choose which menu to inflate.
     */
    private var isInSelectionMode = false
    /**
     * Serves two purposes: startFullScan returns early while it is true, and scanDirectoryFullScan
     * checks it before each directory and each entry, so setting it to false ends the walk.
     */
    private var isScanning = false
    private var scanningAnimation: RotateAnimation? = null
    private var scanJob: Job? = null
    /**
     * Atomic because several IO coroutines may find files at the same time; once the walk is done
     * it is overwritten with the size of the final list.
     */
    private val totalAudioFiles = AtomicInteger(0)
    /**
     * Matched against the lowercased file extension during the full scan only; folder browsing
     * uses the separate list in shouldShowFile.
     */
    private val audioFileExtensions = listOf("mp3", "wav", "ogg", "flac", "aac", "wma", "m4a", "opus", "amr", "awb", "ape", "mid", "midi", "aiff", "dsf", "dsd")

    /**
     * A new dialog is created for each scan and set back to null when the scan finishes normally.
     */
    internal var scanProgressDialog: com.zennetec.jysbzip.dialog.ScanProgressDialog? = null
    private var totalFolders = 0

    // 并发控制
    private val maxScanThreads = 8
    private val concurrentScannedPaths = ConcurrentHashMap<String, Boolean>()

    // 存储权限请求 launcher
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val allGranted = permissions.values.all { it }
        // Scans only when every permission in the request came back granted; otherwise a dialog
        // explains why access is needed and offers to retry.
        if (allGranted) {
            startFullScan()
        } else {
            showPermissionExplanationDialog()
        }
    }

    // MANAGE_EXTERNAL_STORAGE 权限 launcher
    private val manageExternalStorageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // The settings screen returns no useful result code, so the callback checks all-files
        // access again directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                startFullScan()
            } else {
                Toast.makeText(this, "需要'管理所有文件'权限才能进行全盘扫描", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Sorting state read by sortFiles; the default is by name, ascending.
     */
    private var currentSortType = SortType.NAME
    private var isAscending = true

    enum class SortType {
        NAME, TIME, SIZE
    }

    /**
     * Data class equality compares both file and isSelected, which removeAll relies on in
     * deleteSelectedFiles. isSelected is a var, so the adapter and the menus can change it in
     * place.
     */
    data class AudioFileItem(
        val file: File,
        var isSelected: Boolean = false
    )

    companion object {
        /**
         * Opens this screen with no "path" extra, so currentPath starts as null.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AudioFileActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAudioFileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 初始化扫描动画
        scanningAnimation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 1000
            repeatCount = Animation.INFINITE
        }

        supportActionBar?.hide()

        // Only sets the folder used for browsing and back navigation; the full scan still runs
        // from the storage root.
        intent.getStringExtra("path")?.let { path ->
            currentPath = File(path)
        }

        binding.btnBack.setOnClickListener { finish() }
        // Refresh is ignored while a scan is running, so the user is not asked for permissions
        // again in the middle of a scan.
        binding.refreshBtn.setOnClickListener {
            if (!isScanning) {
                checkPermissionsAndStartScan()
            }
        }

        // This callback opens the row's popup menu; the adapter calls it on a long press, or on a
        // menu-button tap while in selection mode.
        adapter = FileAdapter(this, fileList) { file, view ->
            showPopupMenu(file, view)
        }
        binding.fileListRv.layoutManager = LinearLayoutManager(this)
        binding.fileListRv.adapter = adapter

        // 添加分割线
        binding.fileListRv.addItemDecoration(
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        )

        setupFloatingMenu()
        floatingMenuVisible = true
        setupSelectionModeUI()

        // A scan starts every time onCreate runs, including when the activity is created again.
        checkPermissionsAndStartScan()
    }

    private fun checkPermissionsAndStartScan() {
        // Below Android 11 the code asks for runtime read and write permissions, and Android 10
        // also asks for media location. On Android 11 and above it needs all-files access instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // 对于 Android 10 及以下版本
            val permissions = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_MEDIA_LOCATION
                    )
                }
                else -> {
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }
            }

            // If every permission is already granted the scan starts at once; otherwise the
            // request's result goes to requestPermissionLauncher.
            if (permissions.all {
                    ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
                }) {
                startFullScan()
            } else {
                requestPermissionLauncher.launch(permissions)
            }
        } else {
            // Android 11+ 需要 MANAGE_EXTERNAL_STORAGE 权限进行全盘扫描
            if (Environment.isExternalStorageManager()) {
                startFullScan()
            } else {
                showManageStoragePermissionDialog()
            }
        }
    }

    private fun showManageStoragePermissionDialog() {
        AlertDialog.Builder(this)
            .setTitle("需要管理所有文件权限")
            .setMessage("为了扫描全部存储空间的音频文件，应用需要'管理所有文件'权限。请在接下来的设置页面中授予此权限。")
            .setPositiveButton("前往设置") { _, _ ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    // The package: URI opens the access page for this app instead of the list of
                    // all apps.
                    val uri = Uri.parse("package:$packageName")
                    intent.data = uri
                    manageExternalStorageLauncher.launch(intent)
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun showPermissionExplanationDialog() {
        AlertDialog.Builder(this)
            .setTitle("需要存储权限")
            .setMessage("扫描音频文件需要存储读取权限。请授予应用所需权限以继续使用此功能。")
            .setPositiveButton("重试") { _, _ -> checkPermissionsAndStartScan() }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun startFullScan() {
        // Returns at once if a scan is already running, so tapping refresh repeatedly cannot start
        // two walks.
        if (isScanning) return
        isScanning = true
        totalAudioFiles.set(0)
        totalFolders = 0

        // 显示进度对话框
        scanProgressDialog = com.zennetec.jysbzip.dialog.ScanProgressDialog(this, {
            // 取消扫描的回调
            scanJob?.cancel()
            isScanning = false
        }, "音频文件").apply {
            show()
        }

        // 清空现有列表
        fileList.clear()
        // The list is emptied and shown before the walk begins, so no old rows stay on screen
        // while the scan runs.
        adapter.notifyDataSetChanged()
        concurrentScannedPaths.clear()

        // 启动协程
        scanJob = CoroutineScope(Dispatchers.Main).launch {
            // 准备扫描的根目录
            val rootDirectories = prepareRootDirectories()
            // The walk runs from this list of roots; prepareRootDirectories puts at most the
            // external storage root in it.
            scanProgressDialog?.updateStatus("准备扫描 ${rootDirectories.size} 个存储位置")

            // 收集所有音频文件
            val allAudioFiles = Collections.synchronizedList(mutableListOf<File>())

            // 并行扫描所有根目录
            withContext(Dispatchers.IO) {
                rootDirectories.forEach { directory ->
                    launch {
                        scanDirectoryFullScan(directory, allAudioFiles)
                    }
                }
            }

            // 在后台线程处理扫描结果
            withContext(Dispatchers.Default) {
                // sortFiles later re-sorts with stable sorts, so this name order still breaks ties
                // between files with the same time or size.
                synchronized(allAudioFiles) {
                    allAudioFiles.sortBy { it.name }
                }
            }

            // 扫描完成
            stopScanning()

            // 更新UI
            val totalCount = allAudioFiles.size
            // Replaces the running count from the walk with the final size of the list.
            totalAudioFiles.set(totalCount)

            withContext(Dispatchers.Main) {
                // Each file gets a new AudioFileItem, so no selection carries over from earlier
                // results.
                val scannedItems = allAudioFiles.map { AudioFileItem(it) }.toMutableList()
                sortFiles(scannedItems)
                fileList.clear()
                fileList.addAll(scannedItems)
                adapter.notifyDataSetChanged()
            }

            // 显示完成消息
            delay(1500)
            scanProgressDialog?.dismiss()
            scanProgressDialog = null
            Toast.makeText(this@AudioFileActivity, "扫描完成，找到 $totalCount 个音频文件", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns only the external storage root, and only when it exists and can be read. An empty
     * list means nothing is scanned and the count is 0.
     */
    private suspend fun prepareRootDirectories(): List<File> {
        return withContext(Dispatchers.IO) {
            val roots = mutableListOf<File>()
            val externalRoot = Environment.getExternalStorageDirectory()
            if (externalRoot.exists() && externalRoot.canRead()) {
                roots.add(externalRoot)
            }
            roots
        }
    }

    // 递归扫描目录，跳过隐藏目录和 Android 目录
    internal suspend fun scanDirectoryFullScan(directory: File, resultFiles: MutableList<File>) {
        // Stops as soon as isScanning is false, and also when the directory is missing or cannot
        // be read. listFiles returns null on an I/O error, which also ends this call.
        if (!isScanning || !directory.exists() || !directory.canRead()) return
        try {
            val files = directory.listFiles() ?: return
            for (file in files) {
                if (!isScanning) return
                // The walk switches to the main thread for every entry so the dialog can show the
                // current path; this happens once for each file and folder.
                withContext(Dispatchers.Main) {
                    scanProgressDialog?.updateStatus(file.absolutePath)
                }
                // Hidden directories are skipped entirely. Hidden files go on to isAudioFile,
                // which rejects them.
                if (file.isDirectory && !file.isHidden) {
                    // A folder named "Android" is skipped at any depth, not only directly under
                    // the root.
                    if (file.name == "Android") continue
                    // Subfolders are walked depth-first, one after another, inside the same
                    // coroutine.
                    scanDirectoryFullScan(file, resultFiles)
                } else if (isAudioFile(file)) {
                    resultFiles.add(file)
                    // Each match bumps the shared counter, and that running count is what the
                    // dialog and updateScanFileCount display.
                    val foundCount = totalAudioFiles.incrementAndGet()
                    withContext(Dispatchers.Main) {
                        scanProgressDialog?.updateStatus("已找到 $foundCount 个音频文件")
                        updateScanFileCount(foundCount)
                    }
                }
            }
        } catch (e: Exception) {
            // An error in one directory is logged and ends only that directory; the loop in its
            // parent moves on to the next sibling.
            Log.w("AudioFileScan", "访问目录失败: ${directory.absolutePath}", e)
        }
    }

    /**
     * Example: "Song.MP3" gives "mp3" and matches; "track.mp3.part" gives "part" and is rejected.
     * Hidden and unreadable files never match.
     */
    private fun isAudioFile(file: File): Boolean {
        if (file.isHidden || !file.canRead()) return false
        val extension = file.extension.lowercase()
        return audioFileExtensions.contains(extension)
    }

    private fun stopScanning() {
        isScanning = false
    }

    /**
     * Sorts the list in place using currentSortType and isAscending. Names are compared
     * case-sensitively, so in ascending order "Zebra.mp3" comes before "apple.mp3".
     */
    internal fun sortFiles(files: MutableList<AudioFileItem>) {
        when (currentSortType) {
            SortType.NAME -> {
                if (isAscending) {
                    files.sortBy { it.file.name }
                } else {
                    files.sortByDescending { it.file.name }
                }
            }
            SortType.TIME -> {
                if (isAscending) {
                    // lastModified is 0 for a file that no longer exists, so such files come first
                    // in ascending order.
                    files.sortBy { it.file.lastModified() }
                } else {
                    files.sortByDescending { it.file.lastModified() }
                }
            }
            SortType.SIZE -> {
                if (isAscending) {
                    // length is also 0 for a missing file, so such files sort with empty files.
                    files.sortBy { it.file.length() }
                } else {
                    files.sortByDescending { it.file.length() }
                }
            }
        }
    }

    private fun setupFloatingMenu() {
        // The extract action is hidden, because this list holds only audio files.
        binding.floatingMenu.actionExtract.visibility = View.GONE
        binding.floatingMenu.actionArchive.setOnClickListener {
            // Directories are left out because browsing with navigateTo can put folders into the
            // list.
            val selectedFiles = fileList.filter { it.isSelected && !it.file.isDirectory }
            if (selectedFiles.isNotEmpty()) {
                compressSelectedFiles(selectedFiles)
            } else {
                Toast.makeText(this, "请先选择要压缩的文件", Toast.LENGTH_SHORT).show()
            }
        }
        binding.floatingMenu.actionPath.setOnClickListener {
            val selectedFiles = fileList.filter { it.isSelected }
            // A path is shown only when exactly one item is selected; with none or several
            // selected, a Toast is shown instead.
            if (selectedFiles.size == 1) {
                AlertDialog.Builder(this)
                    .setTitle("文件路径")
                    .setMessage(selectedFiles[0].file.absolutePath)
                    .setPositiveButton("复制") { _, _ ->
                        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(
                            ClipData.newPlainText("文件路径", selectedFiles[0].file.absolutePath)
                        )
                        Toast.makeText(this, "路径已复制到剪贴板", Toast.LENGTH_SHORT).show()
                    }
                    .setNegativeButton("关闭", null)
                    .show()
            } else {
                Toast.makeText(this, "请选择一个文件查看路径", Toast.LENGTH_SHORT).show()
            }
        }
        binding.floatingMenu.actionDelete.setOnClickListener {
            // Deletion waits for the confirmation dialog; the count in the message covers files
            // only.
            val selectedFiles = fileList.filter { it.isSelected && !it.file.isDirectory }
            if (selectedFiles.isNotEmpty()) {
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

    private fun compressSelectedFiles(selectedFiles: List<AudioFileItem>) {
        // Each item is converted to the parcelable FileItem, with the date formatted as text and
        // every entry marked as a file.
        val fileItems = selectedFiles.map { audioItem ->
            FileItem(
                name = audioItem.file.name,
                path = audioItem.file.absolutePath,
                isDirectory = false,
                size = audioItem.file.length(),
                lastModified = java.text.SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    java.util.Locale.getDefault()
                ).format(java.util.Date(audioItem.file.lastModified())),
                source = "本地音频"
            )
        }
        // The FileItem list is sent under the key "selected_files".
        val intent = Intent(this@AudioFileActivity, CompressConfigActivity::class.java).apply {
            putParcelableArrayListExtra(
                "selected_files",
                ArrayList(fileItems)
            )
        }
        startActivity(intent)
        // Selection ends as soon as the compress screen starts, so coming back shows a list with
        // nothing selected.
        exitSelectionMode()
    }

    private fun deleteSelectedFiles(selectedFiles: List<AudioFileItem>) {
        var successCount = 0
        var failCount = 0
        val filesToRemove = mutableListOf<AudioFileItem>()

        // A file that is already gone counts as a success and is removed from the list. Example:
        // three selected, one already gone and one that fails to delete gives success 2, failed 1,
        // and two rows removed.
        selectedFiles.forEach { audioItem ->
            val file = audioItem.file
            if (file.exists()) {
                if (file.delete()) {
                    successCount++
                    filesToRemove.add(audioItem)
                } else {
                    failCount++
                }
            } else {
                filesToRemove.add(audioItem)
                successCount++
            }
        }

        // 移除已删除的文件
        fileList.removeAll(filesToRemove)

        Toast.makeText(
            this,
            "删除完成：成功 $successCount 个，失败 $failCount 个",
            Toast.LENGTH_SHORT
        ).show()

        // Leaves selection mode once nothing is left to select; otherwise it refreshes the count
        // and the select-all checkbox.
        if (fileList.isEmpty()) {
            exitSelectionMode()
        } else {
            updateSelectionUI()
        }
        adapter.notifyDataSetChanged()
    }

    private fun setupSelectionModeUI() {
        binding.cancelSelectionBtn.setOnClickListener { exitSelectionMode() }
        binding.selectAllBtn.setOnClickListener {
            // Works as a toggle. Example: with 3 of 5 files selected, all 5 become selected; with
            // 5 of 5 selected, all are cleared. Folders are never selected.
            val shouldSelect = fileList.count { it.isSelected } < fileList.count { !it.file.isDirectory }
            fileList.forEach { if (!it.file.isDirectory) it.isSelected = shouldSelect }
            adapter.notifyDataSetChanged()
            updateSelectionUI()
        }
        binding.selectAllCheckbox.setOnClickListener {
            // The checkbox has already changed its state when the click arrives, so its new value
            // is applied to every file.
            val isChecked = binding.selectAllCheckbox.isChecked
            fileList.forEach { if (!it.file.isDirectory) it.isSelected = isChecked }
            adapter.notifyDataSetChanged()
            updateSelectionUI()
        }
    }

    /**
     * Does nothing if selection mode is already on; entering it rebinds every row so the
     * checkboxes appear.
     */
    private fun enterSelectionMode() {
        if (!isInSelectionMode) {
            isInSelectionMode = true
            binding.selectionToolbar.visibility = View.VISIBLE
            binding.normalToolbar.visibility = View.GONE
            adapter.notifyDataSetChanged()
            updateSelectionUI()
        }
    }

    /**
     * Clears isSelected on every item, so entering selection mode later starts with nothing
     * selected.
     */
    private fun exitSelectionMode() {
        if (isInSelectionMode) {
            isInSelectionMode = false
            fileList.forEach { it.isSelected = false }
            binding.normalToolbar.visibility = View.VISIBLE
            binding.selectionToolbar.visibility = View.GONE
            adapter.notifyDataSetChanged()
        }
    }

    private fun updateSelectionUI() {
        val selectedCount = fileList.count { it.isSelected }
        binding.selectedCountTv.text = "已选择 $selectedCount 项"
        val selectableFilesCount = fileList.count { !it.file.isDirectory }
        // Checked only when at least one file is selected and every file is selected; with no
        // files both counts are 0 and it stays unchecked.
        binding.selectAllCheckbox.isChecked = selectedCount > 0 && selectedCount == selectableFilesCount
    }

    /**
     * Selection mode gets the bulk-action menu; otherwise the menu depends on whether the row is a
     * folder or a file.
     */
    private fun showPopupMenu(file: File, anchor: View) {
        val popup = PopupMenu(this, anchor)
        if (isInSelectionMode) {
            popup.inflate(R.menu.menu_selection)
            popup.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.action_select_all -> {
                        fileList.forEach { if (!it.file.isDirectory) it.isSelected = true }
                        adapter.notifyDataSetChanged()
                        updateSelectionUI()
                    }
                    R.id.action_deselect_all -> {
                        fileList.forEach { it.isSelected = false }
                        adapter.notifyDataSetChanged()
                        updateSelectionUI()
                    }
                    R.id.action_compress_selected -> {
                        val selectedFiles = fileList.filter { it.isSelected && !it.file.isDirectory }
                        if (selectedFiles.isNotEmpty()) {
                            compressSelectedFiles(selectedFiles)
                        } else {
                            Toast.makeText(this, "请先选择要压缩的文件", Toast.LENGTH_SHORT).show()
                        }
                    }
                    R.id.action_exit_selection -> { exitSelectionMode() }
                    else -> return@setOnMenuItemClickListener false
                }
                true
            }
        } else {
            if (file.isDirectory) popup.inflate(R.menu.menu_folder) else popup.inflate(R.menu.menu_file)
            popup.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.action_open -> {
                        if (file.isDirectory) {
                            navigateTo(file)
                        } else {
                            Toast.makeText(this, "选择了文件: ${file.name}", Toast.LENGTH_SHORT).show()
                        }
                    }
                    R.id.action_delete -> {
                        // Deletes at once without asking. File.delete fails on a folder that is
                        // not empty, which leads to the failure Toast.
                        if (file.delete()) {
                            // Removes rows by File equality, which compares the path.
                            fileList.removeAll { it.file == file }
                            adapter.notifyDataSetChanged()
                            Toast.makeText(this, "已删除", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                    R.id.action_compress -> {
                        // Unlike the bulk path, this single FileItem is sent with isSelected set
                        // to true.
                        val fileItem = FileItem(
                            name = file.name,
                            path = file.absolutePath,
                            isDirectory = false,
                            size = file.length(),
                            lastModified = java.text.SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss",
                                java.util.Locale.getDefault()
                            ).format(java.util.Date(file.lastModified())),
                            source = "本地音频",
                            isSelected = true
                        )
                        val intent =
                            Intent(this@AudioFileActivity, CompressConfigActivity::class.java)
                        intent.putParcelableArrayListExtra(
                            "selected_files",
                            ArrayList(listOf(fileItem))
                        )
                        startActivity(intent)
                    }
                    R.id.action_multiple_select -> {
                        // Turns selection mode on first, then selects the tapped file; a folder
                        // only turns on selection mode.
                        enterSelectionMode()
                        if (!file.isDirectory) {
                            fileList.find { it.file.absolutePath == file.absolutePath }
                                ?.isSelected = true
                            adapter.notifyDataSetChanged()
                            updateSelectionUI()
                        }
                    }
                    else -> return@setOnMenuItemClickListener false
                }
                true
            }
        }
        popup.show()
    }

    private fun navigateTo(path: File) {
        // Only a folder that can be read is opened; anything else, including a plain file, shows a
        // Toast.
        if (path.isDirectory && path.canRead()) {
            currentPath = path
            loadCurrentDirectory()
            updateFileCountDisplay()
        } else {
            Toast.makeText(this, "无法访问该目录", Toast.LENGTH_SHORT).show()
        }
    }

    private fun loadCurrentDirectory() {
        fileList.clear()
        // If currentPath is null or cannot be listed, the list stays empty.
        currentPath?.listFiles()?.forEach { file ->
            if (shouldShowFile(file)) {
                fileList.add(AudioFileItem(file))
            }
        }
        // Folders come first, because false sorts before true, and then everything is ordered by
        // name.
        fileList.sortWith(compareBy<AudioFileItem> { !it.file.isDirectory }.thenBy { it.file.name })
        adapter.notifyDataSetChanged()
    }

    private fun updateFileCountDisplay() {
        if (fileList.isNotEmpty()) {
            fileList.count { it.file.isDirectory }
            fileList.size
        }
    }

    /**
     * Hidden entries are never shown and every visible folder is shown; files are kept only if
     * their extension is in this list.
     */
    private fun shouldShowFile(file: File): Boolean {
        if (file.isHidden) return false
        if (file.isDirectory) return true
        val extension = file.extension.lowercase()
        return extension in listOf("mp3", "wav", "ogg", "flac", "aac", "m4a",
            "wma", "opus", "alac", "aiff", "ape", "mid", "midi")
    }

    /**
     * An inner class, so it reads isInSelectionMode and calls the activity's navigation and
     * selection methods directly.
     */
    inner class FileAdapter(
        private val context: Context,
        private val files: List<AudioFileItem>,
        private val onItemMenuClickListener: (File, View) -> Unit
    ) : RecyclerView.Adapter<FileAdapter.FileViewHolder>() {

        inner class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val nameTextView: TextView = view.findViewById(R.id.file_name_tv)
            val infoTextView: TextView = view.findViewById(R.id.file_info_tv)

            init {
                view.setOnClickListener {
                    // In selection mode a tap toggles a file's selection. Outside selection mode a
                    // tap opens a folder and does nothing for a file.
                    val fileItem = files[adapterPosition]
                    val file = fileItem.file

                    if (isInSelectionMode) {
                        if (!file.isDirectory) {
                            fileItem.isSelected = !fileItem.isSelected
                            notifyItemChanged(adapterPosition)
                            updateSelectionUI()
                        }
                    } else if (file.isDirectory) {
                        navigateTo(file)
                    }
                }
                // A long press opens the popup menu in either mode.
                view.setOnLongClickListener { v ->
                    val fileItem = files[adapterPosition]
                    onItemMenuClickListener(fileItem.file, v)
                    true
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
            return FileViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file, parent, false))
        }

        override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
            val fileItem = files[position]
            val file = fileItem.file
            holder.nameTextView.text = file.name

            val checkBox = holder.itemView.findViewById<CheckBox>(R.id.file_checkbox)
            val menuBtn = holder.itemView.findViewById<ImageButton>(R.id.file_menu_btn)

            if (isInSelectionMode) {
                checkBox.visibility = View.VISIBLE
                checkBox.isChecked = fileItem.isSelected
                checkBox.isEnabled = !file.isDirectory
                // The listener is set again on every bind because row views are reused. Folder
                // checkboxes are disabled, and if one is clicked it is unchecked again.
                checkBox.setOnClickListener {
                    if (!file.isDirectory) {
                        fileItem.isSelected = checkBox.isChecked
                        updateSelectionUI()
                    } else {
                        checkBox.isChecked = false
                    }
                }
                // The highlight follows the stored isSelected flag, so it changes only when the
                // row is bound again.
                if (fileItem.isSelected && !file.isDirectory) {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_item_bg))
                } else {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                }
            } else {
                checkBox.visibility = View.GONE
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            }

            val icon = holder.itemView.findViewById<ImageView>(R.id.file_icon)
            if (file.isDirectory) {
                icon.setImageResource(android.R.drawable.ic_menu_slideshow)
                holder.infoTextView.text = "文件夹"
            } else {
                icon.setImageResource(R.drawable.ic_yinping_menu)
                val date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                    .format(Date(file.lastModified()))
                // The info line shows size and date for files only; folders show a fixed label
                // instead.
                val size = formatFileSize(file.length())
                holder.infoTextView.text = "$size | $date"
            }

            // Outside selection mode this button turns selection on and selects its own file; in
            // selection mode it opens the bulk-action menu. It uses the position captured at bind
            // time.
            menuBtn.setOnClickListener { view ->
                if (!isInSelectionMode) {
                    enterSelectionMode()
                    if (!file.isDirectory) {
                        fileItem.isSelected = true
                        notifyItemChanged(position)
                        updateSelectionUI()
                    }
                } else {
                    onItemMenuClickListener(file, view)
                }
            }
        }

        override fun getItemCount(): Int = files.size

        private fun formatFileSize(size: Long): String {
            // Example: 1536 bytes gives log ratio about 1.06, so idx is 1 and the result is "1.5
            // KB". 1023 bytes gives idx 0, which is "1023.0 B". Zero or negative sizes give "0 B".
            if (size <= 0) return "0 B"
            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            val idx = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
            // String.format uses the default locale, so the decimal separator can be a comma.
            return String.format("%.1f %s", size / 1024.0.pow(idx.toDouble()), units[idx])
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scan runs in a scope of its own, so it must be cancelled here or it outlives the
        // activity. The walk swallows the cancellation, so the flag stops it, and the cancelled job
        // never reaches its dismiss, so the dialog is closed here.
        isScanning = false
        scanJob?.cancel()
        scanProgressDialog?.dismiss()
    }

    /**
     * During a scan, Back cancels the scan and reloads currentPath; if that is null, the list ends
     * up empty.
     */
    override fun onBackPressed() {
        if (isScanning) {
            scanJob?.cancel()
            isScanning = false
            loadCurrentDirectory()
            return
        }

        if (isInSelectionMode) {
            exitSelectionMode()
            return
        }

        // Example: from /storage/emulated/0/Music Back opens /storage/emulated/0. From there the
        // parent is /storage/emulated, so the activity finishes instead.
        val parent = currentPath?.parentFile
        if (parent != null && parent.absolutePath != "/storage/emulated") {
            navigateTo(parent)
        } else {
            finish()
        }
    }
}
