/*
 * Lists the archive files found on shared storage and lets the user sort them, filter them by
 * type, preview them and act on a selection. A scan starts only after checkPermissionsAndStartScan
 * finds the all-files grant on Android 11 and later, or read access on earlier versions.
 * startFullScan then walks the storage root, Downloads and Documents on the IO dispatcher through
 * scanDirectoryParallel, which appends hits to one synchronized list and hands subfolders to
 * ScanChunk in groups of CHUNK_SIZE. The collected list then goes through FinalDeduplication,
 * SortScannedFiles and ApplyScanResults. allFileItems keeps the full result, sorting replaces it,
 * and applyFilter derives what the adapter shows.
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
import android.view.Menu
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.zennetec.jysbzip.adapter.FileListAdapter
import com.zennetec.jysbzip.databinding.ActivityCompressFileBinding
import com.zennetec.jysbzip.dialog.ScanProgressDialog
import com.zennetec.jysbzip.model.FileItem
import com.zennetec.jysbzip.utils.FloatingMenuUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 压缩包列表：扫描存储中的压缩文件
 */
class CompressFileActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, CompressFileActivity::class.java)
            context.startActivity(intent)
        }

        // 每批并行扫描的子目录数
        private const val CHUNK_SIZE = 8
    }

    private lateinit var binding: ActivityCompressFileBinding
    /**
     * Shows only the filtered part of allFileItems; applyFilter replaces its data after every sort
     * or filter change.
     */
    internal lateinit var fileListAdapter: FileListAdapter
    // 扫描得到的全部压缩包，筛选从这里取
    internal var allFileItems: List<FileItem> = emptyList()
    /**
     * Recreated for every scan. Its cancel callback cancels scanJob and clears isScanning, and
     * onDestroy dismisses it and sets it to null.
     */
    internal var scanProgressDialog: ScanProgressDialog? = null
    @Volatile
    internal var isScanning = false
    /**
     * Handle of the current scan coroutine, cancelled from the progress dialog and from onDestroy.
     */
    private var scanJob: Job? = null

    /**
     * Starts as name ascending; only the time and size buttons change it, and each picks
     * descending when first chosen.
     */
    private var currentSortType = SortType.NAME
    private var isAscending = true
    private var currentFilterType = FilterType.ALL

    /**
     * Running total of archives found in this scan, reset at scan start; several workers add to it
     * at once, hence the atomic counter.
     */
    private val scannedFileCount = AtomicInteger(0)
    /**
     * Keys are "dir:" plus an absolute path. putIfAbsent lets only the first worker that reaches a
     * folder queue it, so a folder reached again through an overlapping root is not queued twice.
     * The map is cleared at every scan start.
     */
    private val concurrentScannedPaths = ConcurrentHashMap<String, Boolean>()
    /**
     * Lower-case extensions, tested against the last extension only, so "backup.tar.gz" matches
     * through "gz".
     */
    private val compressFormats = listOf("zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "tbz2", "xz")

    /**
     * The activity result itself is ignored; on return the recheck reads the grant again from
     * Environment.isExternalStorageManager.
     */
    private val manageExternalStorageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // 从设置页面返回，再次检查权限
        checkPermissionsAndStartScan()
    }

    // 请求存储读取权限（Android 10 及以下）
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (permissions.values.all { it }) startFullScan() else showPermissionExplanationDialog()
    }

    /**
     * Binds the views and wires the toolbar, the sort and filter buttons and the list callbacks,
     * then runs the permission check that leads to the first scan. The adapter must exist before
     * that call, since startFullScan clears its data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCompressFileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        binding.titleTv.text = "压缩包"

        binding.btnBack.setOnClickListener {
            finish()
        }
        binding.refreshBtn.setOnClickListener {
            checkPermissionsAndStartScan()
        }

        binding.sortByTimeBtn.setOnClickListener {
            // 再次点击切换方向；切换到时间排序时默认降序（新文件在前）
            if (currentSortType == SortType.TIME) {
                isAscending = !isAscending
            } else {
                currentSortType = SortType.TIME
                isAscending = false
            }
            updateSortUI()
            // Re-sorts allFileItems, reapplies the current type filter and shows a toast naming
            // the new order.
            sortAndUpdateFiles()
        }
        binding.sortBySizeBtn.setOnClickListener {
            // 默认降序（大文件在前）
            if (currentSortType == SortType.SIZE) {
                isAscending = !isAscending
            } else {
                currentSortType = SortType.SIZE
                isAscending = false
            }
            updateSortUI()
            sortAndUpdateFiles()
        }
        binding.sortByFilterBtn.setOnClickListener { view ->
            showFileTypeFilterMenu(view)
        }
        // Labels the filter button with the starting ALL type before any scan result arrives.
        updateFilterTypeUI()

        // An item click opens the preview with the whole FileItem as an extra. The more button
        // enters selection mode, marks that item selected and redraws only its row.
        fileListAdapter = FileListAdapter(
            mutableListOf(),
            onItemClick = { item, _ ->
                // 预览压缩包内容
                val intent = Intent(this, ArchivePreviewActivity::class.java)
                intent.putExtra(ArchivePreviewActivity.EXTRA_ARCHIVE_FILE, item)
                startActivity(intent)
            },
            onCheckBoxClick = { _, _ ->
                updateSelectionUI()
            },
            onMenuClick = { item, _ ->
                // 更多按钮：进入多选模式并选中当前项
                enterSelectionMode()
                item.isSelected = true
                fileListAdapter.notifyItemChanged(fileListAdapter.getItemPosition(item))
                updateSelectionUI()
            }
        )
        binding.fileListRv.layoutManager = LinearLayoutManager(this)
        binding.fileListRv.adapter = fileListAdapter
        binding.fileListRv.addItemDecoration(
            DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        )

        // The floating menu is visible from the start; each action checks the current selection
        // when it is clicked.
        setupFloatingMenu()
        binding.floatingMenu.root.visibility = View.VISIBLE
        setupSelectionModeUI()

        // Triggers the first scan; refresh and both permission paths come back through the same
        // method.
        checkPermissionsAndStartScan()
    }

    /**
     * On Android 11 and later only the all-files grant counts; earlier versions need
     * READ_EXTERNAL_STORAGE. A missing grant opens the settings dialog or the permission request
     * and returns, so this method calls startFullScan only when the grant is present. When a
     * request is granted, its launcher starts the scan.
     */
    internal fun checkPermissionsAndStartScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                showManageStoragePermissionDialog()
                return
            }
        } else {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // A denial shows the explanation dialog, whose retry asks again.
                requestPermissionLauncher.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
                return
            }
        }
        // 权限已授予，开始扫描
        startFullScan()
    }

    /**
     * The settings action exists only from Android 11, which the caller has already checked, and
     * the package URI opens the page for this app. Cancel closes the dialog and starts no scan.
     */
    private fun showManageStoragePermissionDialog() {
        AlertDialog.Builder(this)
            .setTitle("需要管理所有文件权限")
            .setMessage("为了扫描全部存储空间的压缩文件，应用需要'管理所有文件'权限。请在接下来的设置页面中授予此权限。")
            .setPositiveButton("前往设置") { _, _ ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.data = Uri.parse("package:$packageName")
                    manageExternalStorageLauncher.launch(intent)
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Shown after the read permission is refused; retry runs the whole check again, which asks for
     * the permission once more.
     */
    private fun showPermissionExplanationDialog() {
        AlertDialog.Builder(this)
            .setTitle("需要存储权限")
            .setMessage("扫描压缩文件需要存储读取权限。请授予应用所需权限以继续使用此功能。")
            .setPositiveButton("重试") { _, _ ->
                checkPermissionsAndStartScan()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun startFullScan() {
        // While a scan is running this call does nothing, so repeated refresh presses start no
        // second scan.
        if (isScanning) return

        isScanning = true
        // The counter and the visited-folder keys are reset, so the new scan counts from 0 and can
        // visit every folder again.
        scannedFileCount.set(0)
        concurrentScannedPaths.clear()

        // Cancelling the dialog cancels scanJob and clears isScanning, which stops the folder walk
        // at its next check.
        scanProgressDialog = ScanProgressDialog(
            this,
            {
                scanJob?.cancel()
                isScanning = false
            },
            "压缩文件"
        )
        scanProgressDialog?.show()

        // Only the shown list is emptied here; this method does not assign allFileItems.
        fileListAdapter.updateData(emptyList())

        // Runs on the main thread so the dialog can be updated directly, while the file-system and
        // sorting work moves to the IO and Default dispatchers through withContext. The scope is
        // not bound to the activity, so onDestroy cancels scanJob itself.
        scanJob = CoroutineScope(Dispatchers.Main).launch {
            val rootDirs = prepareRootDirectories()
            scanProgressDialog?.updateStatus("正在扫描压缩文件...")

            // 各扫描线程同时追加，使用同步列表
            val foundFiles = Collections.synchronizedList(mutableListOf<FileItem>())
            // Waits for ScanRootDirsInParallel to finish on IO before foundFiles is read.
            withContext(Dispatchers.IO) {
                ScanRootDirsInParallel(rootDirs, this@CompressFileActivity, foundFiles).run()
            }

            // FinalDeduplication gets the filled list on the Default dispatcher; its result is
            // what gets sorted and applied.
            val sortedFiles = withContext(Dispatchers.Default) {
                FinalDeduplication(foundFiles).run()
            }
            SortScannedFiles(this@CompressFileActivity, sortedFiles).run()

            // Cleared before the results are applied, so a refresh from this point on can start a
            // new scan.
            isScanning = false
            ApplyScanResults(this@CompressFileActivity, sortedFiles, sortedFiles.size).run()
        }
    }

    /**
     * Runs on IO because exists and isDirectory touch the file system. The storage root is always
     * added without a check, Downloads and Documents only when they exist as folders, and
     * distinctBy drops any path listed twice. Those two folders usually also lie inside the
     * storage root, so the visited-folder keys in scanDirectoryParallel guard their subfolders
     * against a second walk.
     */
    private suspend fun prepareRootDirectories(): List<File> {
        return withContext(Dispatchers.IO) {
            val rootDirs = mutableListOf<File>()
            rootDirs.add(Environment.getExternalStorageDirectory())

            val extDownloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            if (extDownloads.exists() && extDownloads.isDirectory) {
                rootDirs.add(extDownloads)
            }
            val extDocuments = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
            if (extDocuments.exists() && extDocuments.isDirectory) {
                rootDirs.add(extDocuments)
            }
            rootDirs.distinctBy { it.absolutePath }
        }
    }

    /**
     * Appends the archives found under [directory] to [resultFiles], which must be a mutable,
     * thread-safe list; sub-folders are scanned in parallel chunks.
     */
    internal suspend fun scanDirectoryParallel(directory: File, resultFiles: List<FileItem>) {
        // Checked on entry and again for each entry below, so a cancelled scan stops listing and
        // recursing quickly.
        if (!isScanning) return

        // listFiles returns null for a path that is not a readable folder; that folder is skipped
        // without error.
        val files = directory.listFiles() ?: return
        val subDirs = mutableListOf<File>()
        val newItems = mutableListOf<FileItem>()

        for (file in files) {
            if (!isScanning) return
            if (file.isDirectory) {
                // 跳过隐藏目录和 Android 目录
                if (file.isHidden || file.name == "Android") continue
                // 根目录之间有重叠，已扫描的子目录跳过
                if (concurrentScannedPaths.putIfAbsent("dir:${file.absolutePath}", true) == null) {
                    // Reached only on the first claim of a path, since putIfAbsent returns null
                    // once per key.
                    subDirs.add(file)
                }
            } else if (!file.isHidden && isCompressFile(file)) {
                // Hidden files are skipped like hidden folders. Each file gets its own
                // SimpleDateFormat, so workers running at the same time never share a formatter.
                // The date is stored as text for display.
                newItems.add(
                    FileItem(
                        name = file.name,
                        path = file.absolutePath,
                        isDirectory = false,
                        size = file.length(),
                        lastModified = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                            .format(Date(file.lastModified())),
                        source = "本地存储"
                    )
                )
            }
        }

        // Hits are gathered per folder first, so the shared list and the progress updates are
        // touched once per folder rather than once per file.
        if (newItems.isNotEmpty()) {
            (resultFiles as MutableList<FileItem>).addAll(newItems)
            // addAndGet returns the new total; for example, 5 found earlier plus 3 here reports 8.
            ScanProgressUpdate(this, scannedFileCount.addAndGet(newItems.size)).run()
            // ScanDirectoryMerge receives only this folder's new items and runs on the main
            // thread.
            withContext(Dispatchers.Main) {
                ScanDirectoryMerge(this@CompressFileActivity, newItems).run()
            }
        }

        // Subfolders are handed out in groups of CHUNK_SIZE: 20 subfolders make chunks of 8, 8 and
        // 4, each passed to ScanChunk in turn with the same result list.
        for (chunk in subDirs.chunked(CHUNK_SIZE)) {
            ScanChunk(chunk, this, resultFiles).run()
        }
    }

    /**
     * File.extension is the text after the last dot, so "A.TAR.GZ" gives "gz" after lower-casing
     * and matches, while a dotless name gives "" and never matches.
     */
    private fun isCompressFile(file: File): Boolean {
        return file.extension.lowercase(Locale.ROOT) in compressFormats
    }

    /**
     * Sorts [fileItems] in place by the current sort; the list must be mutable.
     */
    internal fun sortFiles(fileItems: List<FileItem>) {
        val items = fileItems as MutableList<FileItem>
        // One formatter is made per call and handed to the time comparators.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // NAME is the starting sort; no button in this class switches back to it.
        when (currentSortType) {
            SortType.NAME -> items.sortWith(if (isAscending) FileNameComparator() else FileNameDescComparator())
            SortType.TIME -> items.sortWith(
                Comparator(if (isAscending) LastModifiedComparator(dateFormat) else LastModifiedDescComparator(dateFormat))
            )
            SortType.SIZE -> items.sortWith(if (isAscending) FileSizeComparator() else FileSizeDescComparator())
        }
    }

    private fun sortAndUpdateFiles() {
        // Sorts a copy and assigns it back, so allFileItems gets a new list instead of being
        // changed in place.
        val sortedFiles = allFileItems.toMutableList()
        sortFiles(sortedFiles)
        allFileItems = sortedFiles
        // Rebuilds the adapter from the reordered list under the current type filter; with ZIP
        // chosen, for example, only the zip entries appear, in the new order.
        applyFilter()

        val sortTypeText = when (currentSortType) {
            SortType.NAME -> "名称"
            SortType.TIME -> "时间"
            SortType.SIZE -> "大小"
        }
        val orderText = if (isAscending) "升序" else "降序"
        Toast.makeText(this, "已按${sortTypeText}${orderText} 排序", Toast.LENGTH_SHORT).show()
    }

    /**
     * Resets both labels, then adds the arrow to the active one; while NAME is active, neither
     * label shows an arrow.
     */
    private fun updateSortUI() {
        binding.sortByTimeBtn.text = "时间"
        binding.sortBySizeBtn.text = "大小"
        val order = if (isAscending) "↑" else "↓"
        when (currentSortType) {
            SortType.TIME -> binding.sortByTimeBtn.text = "时间 $order"
            SortType.SIZE -> binding.sortBySizeBtn.text = "大小 $order"
            else -> {}
        }
    }

    /**
     * Shows the archives of allFileItems that match the current type.
     */
    internal fun applyFilter() {
        // The extension is the text after the last dot of the name, or "" when there is none, so a
        // dotless name passes only ALL and OTHER. OTHER takes every extension except zip, rar and
        // 7z, such as tar, gz or xz.
        val filteredFiles = allFileItems.filter { item ->
            val extension = item.name.substringAfterLast('.', "").lowercase(Locale.ROOT)
            when (currentFilterType) {
                FilterType.ALL -> true
                FilterType.ZIP -> extension == "zip"
                FilterType.RAR -> extension == "rar"
                FilterType.SEVEN_Z -> extension == "7z"
                FilterType.OTHER -> extension !in listOf("zip", "rar", "7z")
            }
        }
        fileListAdapter.updateData(filteredFiles)
        // Refreshes the count and the select-all box, because a new filter changes itemCount and
        // which selected items are visible.
        if (fileListAdapter.isInSelectionMode()) {
            updateSelectionUI()
        }
    }

    private fun showFileTypeFilterMenu(view: View) {
        val popupMenu = PopupMenu(this, view)
        // Item ids are ordinal + 1 and the click handler subtracts 1. For example, RAR with
        // ordinal 2 gets id 3 and maps back to values()[2]. With the offset, no id equals
        // Menu.NONE, which is 0.
        FilterType.values().forEach { type ->
            popupMenu.menu.add(Menu.NONE, type.ordinal + 1, Menu.NONE, type.label)
        }
        popupMenu.setOnMenuItemClickListener { menuItem ->
            currentFilterType = FilterType.values()[menuItem.itemId - 1]
            Toast.makeText(this, "已筛选：${currentFilterType.label}", Toast.LENGTH_SHORT).show()
            updateFilterTypeUI()
            applyFilter()
            true
        }
        popupMenu.show()
    }

    private fun updateFilterTypeUI() {
        binding.sortByFilterBtn.text = currentFilterType.label
        binding.sortByFilterBtn.contentDescription = "按类型筛选：${currentFilterType.label}"
    }

    private fun setupFloatingMenu() {
        val menuRoot = binding.floatingMenu.root
        // with(FloatingMenuUtils) brings its getAction extensions for the menu root into scope.
        with(FloatingMenuUtils) {
            // 压缩
            menuRoot.getActionArchive().setOnClickListener {
                // The selection is read at click time, so it reflects whatever is checked when the
                // button is pressed.
                val selectedFiles = fileListAdapter.getSelectedItems()
                if (selectedFiles.isEmpty()) {
                    Toast.makeText(this@CompressFileActivity, "请先选择要压缩的文件", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                val intent = Intent(this@CompressFileActivity, CompressConfigActivity::class.java)
                // The extra needs an ArrayList of Parcelable items, hence the copy; FileItem must
                // be Parcelable for this call to compile.
                intent.putParcelableArrayListExtra("selected_files", ArrayList(selectedFiles))
                startActivity(intent)
                exitSelectionMode()
            }

            // 解压：一个直接解压，多个批量解压
            menuRoot.getActionExtract().setOnClickListener {
                val selectedFiles = fileListAdapter.getSelectedItems()
                if (selectedFiles.isEmpty()) {
                    Toast.makeText(this@CompressFileActivity, "请先选择要解压的文件", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // A single archive goes to ExtractActivity as a path string. Two or more first ask
                // for confirmation and then go to BatchExtractActivity as Parcelable items.
                if (selectedFiles.size == 1) {
                    val intent = Intent(this@CompressFileActivity, ExtractActivity::class.java)
                    intent.putExtra("filePath", selectedFiles[0].path)
                    startActivity(intent)
                    exitSelectionMode()
                    return@setOnClickListener
                }
                AlertDialog.Builder(this@CompressFileActivity)
                    .setTitle("批量解压")
                    .setMessage("确定要将选中的 ${selectedFiles.size} 个压缩文件解压到各自的同名文件夹中吗？")
                    .setPositiveButton("解压") { _, _ ->
                        val intent = Intent(this@CompressFileActivity, BatchExtractActivity::class.java)
                        intent.putParcelableArrayListExtra("files", ArrayList(selectedFiles))
                        startActivity(intent)
                        exitSelectionMode()
                    }
                    .setNegativeButton("取消", null)
                    .show()
            }

            // 路径：只选中一个文件时显示
            menuRoot.getActionPath().setOnClickListener {
                // Exactly one selected item is needed; none or several only show a toast.
                val selectedFiles = fileListAdapter.getSelectedItems()
                if (selectedFiles.size == 1) {
                    val filePath = selectedFiles[0].path
                    AlertDialog.Builder(this@CompressFileActivity)
                        .setTitle("文件路径")
                        .setMessage(filePath)
                        .setPositiveButton("复制") { _, _ ->
                            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            clipboard.setPrimaryClip(ClipData.newPlainText("文件路径", filePath))
                            Toast.makeText(this@CompressFileActivity, "路径已复制到剪贴板", Toast.LENGTH_SHORT).show()
                        }
                        .setNegativeButton("关闭", null)
                        .show()
                } else {
                    Toast.makeText(this@CompressFileActivity, "请选择一个文件查看路径", Toast.LENGTH_SHORT).show()
                }
            }

            // 删除
            menuRoot.getActionDelete().setOnClickListener {
                val selectedFiles = fileListAdapter.getSelectedItems()
                if (selectedFiles.isEmpty()) {
                    Toast.makeText(this@CompressFileActivity, "请先选择要删除的文件", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                AlertDialog.Builder(this@CompressFileActivity)
                    .setTitle("删除确认")
                    .setMessage("确定要删除选中的 ${selectedFiles.size} 个文件吗？")
                    .setPositiveButton("删除") { _, _ ->
                        CoroutineScope(Dispatchers.IO).launch {
                            // Runs on an IO coroutine with the captured selection and this
                            // activity; the dialog does not wait for it.
                            DeleteSelectedFilesTask(selectedFiles, this@CompressFileActivity).run()
                        }
                    }
                    .setNegativeButton("取消", null)
                    .show()
            }
        }
    }

    private fun setupSelectionModeUI() {
        binding.cancelSelectionBtn.setOnClickListener {
            exitSelectionMode()
        }
        binding.selectAllBtn.setOnClickListener {
            // 未全选时全选，已全选时全部取消
            val shouldSelectAll = fileListAdapter.getSelectedItems().size < fileListAdapter.itemCount
            // For example, 3 of 5 shown items selected gives true and selects all; 5 of 5 gives
            // false and clears them.
            fileListAdapter.toggleSelectAll(shouldSelectAll)
            updateSelectionUI()
        }
        binding.selectAllCheckbox.setOnClickListener {
            // The checkbox has already flipped its own state when the click arrives, so that state
            // decides between select and clear.
            fileListAdapter.toggleSelectAll(binding.selectAllCheckbox.isChecked)
            updateSelectionUI()
        }
    }

    private fun enterSelectionMode() {
        // The guard lets the more button call this on every press; the toolbars swap only on the
        // first entry.
        if (!fileListAdapter.isInSelectionMode()) {
            fileListAdapter.setSelectionMode(true)
            binding.selectionToolbar.visibility = View.VISIBLE
            binding.normalToolbar.visibility = View.GONE
            updateSelectionUI()
        }
    }

    internal fun exitSelectionMode() {
        if (fileListAdapter.isInSelectionMode()) {
            // 清除所有已扫描压缩包的选择，包括被类型筛选隐藏的
            allFileItems.forEach { it.isSelected = false }
            // Selection mode is turned off only after the flags are cleared on every scanned item.
            fileListAdapter.setSelectionMode(false)
            binding.normalToolbar.visibility = View.VISIBLE
            binding.selectionToolbar.visibility = View.GONE
        }
    }

    private fun updateSelectionUI() {
        val selectedCount = fileListAdapter.getSelectedItems().size
        binding.selectedCountTv.text = "已选择 $selectedCount 项"
        // Checked only when at least one item is selected and all shown items are. With an empty
        // list, 0 equals itemCount, and the first test keeps the box unchecked.
        binding.selectAllCheckbox.isChecked =
            selectedCount > 0 && selectedCount == fileListAdapter.itemCount
    }

    override fun onBackPressed() {
        // Back first leaves selection mode; only a second press closes the screen.
        if (fileListAdapter.isInSelectionMode()) {
            exitSelectionMode()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job and clearing isScanning stop the folder walk; the dialog is dismissed
        // so no window outlives the activity.
        scanJob?.cancel()
        isScanning = false
        scanProgressDialog?.dismiss()
        scanProgressDialog = null
    }

    /**
     * Sort keys; sortFiles and the toast text each switch on every value.
     */
    private enum class SortType {
        NAME,
        TIME,
        SIZE
    }

    // 压缩包类型筛选
    private enum class FilterType(val label: String) {
        /**
         * The labels feed the filter menu items, the button text and the toast, and the
         * declaration order decides the menu ids.
         */
        ALL("全部"),
        ZIP("ZIP"),
        RAR("RAR"),
        SEVEN_Z("7Z"),
        OTHER("其他")
    }
}
