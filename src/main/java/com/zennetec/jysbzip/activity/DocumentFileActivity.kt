/*
 * Lists document files (doc, docx, xls, xlsx, ppt, pptx, pdf, txt) either from one folder or from
 * a recursive scan of every readable storage root, and lets the user sort, filter by type, select,
 * delete, copy a path or hand files to CompressConfigActivity. Every view reads the one mutable
 * fileList, which FileAdapter holds by reference, so each change is a mutation of that list
 * followed by an adapter notify. Opening the screen checks storage permission and, once it is
 * granted, runs startFullScan: coroutines walk the roots on IO threads, collect hits into a
 * synchronized list, drop duplicate paths, sort, and publish on the main thread. Selection mode is
 * a flag that swaps the toolbars, shows row checkboxes and changes what row taps and the menu
 * button do.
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
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.databinding.ActivityDocumentFileBinding
import com.zennetec.jysbzip.dialog.ScanProgressDialog
import com.zennetec.jysbzip.model.FileItem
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
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DocumentFileActivity : AppCompatActivity() {
    private lateinit var binding: ActivityDocumentFileBinding
    internal lateinit var adapter: FileAdapter
    /**
     * The adapter's files list is this same instance, so contents changed here appear on screen
     * once the adapter is notified.
     */
    internal val fileList = mutableListOf<DocumentFileItem>()
    /**
     * The folder loadFiles last listed, and the start point for onBackPressed. It stays null until
     * loadFiles runs, so after only a full scan a back press finishes the screen.
     */
    private var currentPath: File? = null
    private var isInSelectionMode = false
    private var floatingMenuVisible = false
    /**
     * Also read by scanDirectoryFullScan on IO threads as its stop signal between entries. Only
     * startFullScan sets it true, and only stopScanning sets it false.
     */
    private var isScanning = false
    /**
     * Handle of the running scan coroutine, cancelled by the scan button, by the progress dialog's
     * cancel callback and in onDestroy.
     */
    private var scanJob: Job? = null
    /**
     * Created per scan in startFullScan and set back to null when the scan finishes or the
     * activity is destroyed.
     */
    internal var scanProgressDialog: ScanProgressDialog? = null

    // 排序状态变量：默认按名称排序，升序
    private var sortByName: Boolean = true
    /**
     * Together with isAscending this picks the comparator in sortFiles. It starts as name
     * ascending, and none of the buttons wired here switch back to NAME.
     */
    private var currentSortType = SortType.NAME
    private var isAscending: Boolean = true

    /**
     * Atomic because parallel root scans increment it together; reset to 0 per scan. It counts
     * every hit, including files reached from two overlapping roots, so the live count can exceed
     * the final deduplicated total.
     */
    private val totalDocumentFiles = AtomicInteger(0)
    // 使用 ConcurrentHashMap 以支持多线程安全访问
    private val concurrentScannedPaths = ConcurrentHashMap<String, Boolean>()

    // 当前文件类型筛选状态
    private var currentFileType = FileType.ALL

    /**
     * Data class, so equality compares both the file and the isSelected flag; deleteSelectedFiles
     * relies on this equality when removing items.
     */
    data class DocumentFileItem(
        val file: File,
        var isSelected: Boolean = false
    )

    // 处理权限请求的 ActivityResultLauncher
    private val manageExternalStorageLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
    ) {
        // 用户从设置页面返回，检查权限状态
        checkPermissionsAndStartScan()
    }

    // 请求存储读取权限（Android 10 及以下）
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (permissions.values.all { it }) startFullScan() else showPermissionExplanationDialog()
    }

    companion object {
        /**
         * Entry point for other screens; it adds no extras, since this activity reads none.
         */
        fun start(context: Context) {
            val intent = Intent(context, DocumentFileActivity::class.java)
            context.startActivity(intent)
        }
    }
    /**
     * The binding is inflated before any listener is set, and the adapter is built before
     * checkPermissionsAndStartScan, because startFullScan notifies it right away. loadFiles is not
     * called here, so the list is empty until a scan finishes or refresh is pressed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDocumentFileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        // 设置返回按钮（使用ViewBinding）
        binding.btnBack.setOnClickListener() {
            finish() // 关闭当前活动
        }
        // Lists the Documents folder (or the storage root if that folder is missing), replacing
        // any full-scan results.
        binding.refreshBtn.setOnClickListener {
            loadFiles()
        }

        // The button's label is set by startFullScan and stopScanning, so it mirrors isScanning.
        findViewById<TextView>(R.id.btn_scan).setOnClickListener {
            if (isScanning) {
                // 取消扫描
                scanJob?.cancel()
                // Clearing the flag as well as cancelling makes the IO loops stop at their next
                // isScanning check.
                stopScanning()
                Toast.makeText(this, "扫描已取消", Toast.LENGTH_SHORT).show()
            } else {
                checkPermissionsAndStartScan()
            }
        }

        // 直接通过 binding 访问控件
        binding.sortByTimeBtn.setOnClickListener {
            // Example: from NAME ascending, one tap gives TIME descending ("时间 ↓") and a second
            // tap gives TIME ascending ("时间 ↑").
            if (currentSortType == SortType.TIME) {
                // 已经是时间排序，切换方向
                isAscending = !isAscending
            } else {
                // 切换到时间排序，默认降序（新文件在前）
                currentSortType = SortType.TIME
                isAscending = false
            }
            updateSortUI()
            sortAndUpdateFiles()
        }
        // Same toggle rule as the time button: a repeat tap flips direction, and switching to size
        // starts descending.
        binding.sortBySizeBtn.setOnClickListener {
            if (currentSortType == SortType.SIZE) {
                // 已经是大小排序，切换方向
                isAscending = !isAscending
            } else {
                currentSortType = SortType.SIZE
                // 默认降序（大文件在前）
                isAscending = false
            }
            updateSortUI()
            sortAndUpdateFiles()
        }

        // 按类型筛选的点击事件
        binding.sortByFilterBtn.setOnClickListener { view ->
            showFileTypeFilterMenu(view)
        }

        // 初始化筛选显示
        updateFilterTypeUI()

        // 初始化 RecyclerView
        adapter = FileAdapter(this, fileList) { file, view ->
            showPopupMenu(file, view)
        }
        binding.fileListRv.layoutManager = LinearLayoutManager(this)
        binding.fileListRv.adapter = adapter
        binding.fileListRv.addItemDecoration(
            DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        )
        // 初始化悬浮菜单
        setupFloatingMenu()
        // 显示悬浮菜单
        binding.floatingMenu.root.visibility = View.VISIBLE
        floatingMenuVisible = true
        // 初始化选择模式控件
        setupSelectionModeUI()
        // 检查权限
        checkPermissionsAndStartScan()
    }

    /**
     * Checks only READ_EXTERNAL_STORAGE. With it granted, it lists the default folder; otherwise
     * it shows a toast and closes the screen.
     */
    private fun checkPermissionAndLoadFiles() {
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            loadFiles()
        } else {
            Toast.makeText(this, "没有文件读取权限", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Lists only the direct children of one folder through shouldShowFile. Subfolders are
     * therefore never shown, and the result is sorted with the current settings.
     */
    private fun loadFiles(dir: File? = null) {
        // 默认显示Documents目录
        currentPath = dir ?: Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOCUMENTS
        )
        // The fallback also applies to an explicit dir argument, so a missing or non-directory
        // path lists the external storage root instead.
        if (!currentPath!!.exists() || !currentPath!!.isDirectory) {
            currentPath = Environment.getExternalStorageDirectory()
        }
        // Clear and refill keep the list instance the adapter holds.
        fileList.clear()
        currentPath?.listFiles()?.forEach { file ->
            if (shouldShowFile(file)) {
                fileList.add(DocumentFileItem(file))
            }
        }
        sortFiles(fileList)
        adapter.notifyDataSetChanged()
    }

    // 更新排序 UI（按钮状态和图标）
    private fun updateSortUI() {
        // 重置所有按钮文本
        binding.sortByTimeBtn.text = "时间"
        binding.sortBySizeBtn.text = "大小"

        // 获取当前排序方向
        val order = if (isAscending) "↑" else "↓"

        // 更新当前选中的排序按钮
        when (currentSortType) {
            // Only the active key's button gets an arrow. For example, SIZE descending shows "大小
            // ↓" while the time button reads plain "时间".
            SortType.TIME -> binding.sortByTimeBtn.text = "时间 $order"
            SortType.SIZE -> binding.sortBySizeBtn.text = "大小 $order"
            else -> {} // 名称排序不需要更新文本
        }
    }

    // 执行排序并更新列表
    private fun sortAndUpdateFiles() {
        // Sorts fileList in place, then shows a toast naming the sort key and direction and
        // notifies the adapter.
        sortFiles(fileList)

        // 显示排序提示
        val sortTypeText = when (currentSortType) {
            SortType.NAME -> "名称"
            SortType.TIME -> "时间"
            SortType.SIZE -> "大小"
        }
        val orderText = if (isAscending) "升序" else "降序"

        Toast.makeText(this, "已按${sortTypeText}${orderText} 排序", Toast.LENGTH_SHORT).show()

        adapter.notifyDataSetChanged()
    }

    /**
     * Sorts the given list in place using currentSortType and isAscending. It runs on the main
     * thread for fileList and on Dispatchers.Default for the scan's private result list before it
     * is published. Name order ignores case, so "a.pdf" comes before "B.pdf". The lastModified and
     * length selectors read the file system on every comparison.
     */
    internal fun sortFiles(fileItems: MutableList<DocumentFileItem>) {
        when (currentSortType) {
            SortType.NAME -> {
                if (isAscending) {
                    // 名称升序
                    fileItems.sortWith(compareBy<DocumentFileItem> { it.file.name.lowercase() })
                } else {
                    // 名称降序
                    fileItems.sortWith(compareByDescending<DocumentFileItem> { it.file.name.lowercase() })
                }
            }
            SortType.TIME -> {
                if (isAscending) {
                    // 时间升序：旧文件 first
                    fileItems.sortWith(compareBy<DocumentFileItem> { it.file.lastModified() })
                } else {
                    // 时间降序：新文件 first
                    fileItems.sortWith(compareByDescending<DocumentFileItem> { it.file.lastModified() })
                }
            }
            SortType.SIZE -> {
                if (isAscending) {
                    // 大小升序：小文件 first
                    fileItems.sortWith(compareBy<DocumentFileItem> { it.file.length() })
                } else {
                    // 大小降序：大文件 first
                    fileItems.sortWith(compareByDescending<DocumentFileItem> { it.file.length() })
                }
            }
        }
    }

    // 判断是否显示文件
    private fun shouldShowFile(file: File): Boolean {
        // 排除隐藏文件
        if (file.isHidden) return false

        // 如果是目录，直接排除，不显示
        if (file.isDirectory) return false

        // Lowercased so that "REPORT.PDF" matches "pdf". A name with no dot has an empty extension
        // and matches no filter.
        val extension = file.extension.lowercase()

        // 检查是否是支持的文档类型
        val isDocumentType = when (currentFileType) {
            // ALL accepts exactly the union of the four narrower filters below.
            FileType.ALL -> extension in setOf(
                "doc", "docx", "pdf", "xls", "xlsx", "ppt", "pptx", "txt"
            )
            FileType.WORD -> extension == "doc" || extension == "docx"
            FileType.EXCEL -> extension == "xls" || extension == "xlsx"
            FileType.PDF -> extension == "pdf"
            FileType.OTHER -> extension == "ppt" || extension == "pptx" || extension == "txt"
        }

        return isDocumentType
    }

    /**
     * Leaves selection mode first so that flags from the old folder do not carry over. A folder
     * that cannot be read only shows a toast.
     */
    private fun navigateTo(dir: File) {
        if (dir.isDirectory && dir.canRead()) {
            // 确保完全退出选择模式
            if (isInSelectionMode) {
                exitSelectionMode()
            }
            currentPath = dir
            loadFiles(dir)
        } else {
            Toast.makeText(this, "无法访问该目录", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The menu is chosen by the mode at the moment of the call, so the same row offers batch
     * actions in selection mode and single-file actions otherwise.
     */
    private fun showPopupMenu(file: File, view: View) {
        val popupMenu = PopupMenu(this, view)

        // 区分选择模式和普通模式的菜单
        if (isInSelectionMode) {
            // 选择模式下的菜单
            popupMenu.inflate(R.menu.menu_selection)
            popupMenu.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.action_select_all -> {
                        // Selecting or clearing all rewrites the flag on every item, then rebinds
                        // and refreshes the count and the header checkbox.
                        fileList.forEach { it.isSelected = true }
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
                        // Reads the flags at click time, so items selected after the menu opened
                        // are included.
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
                    else -> false
                }
            }
        } else {
            // 普通模式下的菜单
            popupMenu.inflate(R.menu.menu_file)
            popupMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.action_open -> {
                        Toast.makeText(this, "暂不支持查看文档: ${file.name}", Toast.LENGTH_SHORT).show()
                        true
                    }
                    R.id.action_delete -> {
                        // Deletes without confirmation. Rows are removed by absolute path, so
                        // every entry for that path leaves the list.
                        if (file.delete()) {
                            fileList.removeAll { it.file.absolutePath == file.absolutePath }
                            adapter.notifyDataSetChanged()
                            Toast.makeText(this, "已删除", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show()
                        }
                        true
                    }
                    R.id.action_compress -> {
                        // 直接压缩当前文件
                        val fileItem = FileItem(
                            file.name,
                            file.absolutePath,
                            false,
                            file.length(),
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                                .format(Date(file.lastModified())),
                            "本地文档",
                            true
                        )
                        // Unlike compressSelectedFiles, the FileItem here gets an extra final true
                        // argument. "selected_files" is the extra key CompressConfigActivity
                        // reads.
                        val intent = Intent(this, CompressConfigActivity::class.java)
                        intent.putParcelableArrayListExtra(
                            "selected_files",
                            ArrayList(listOf(fileItem))
                        )
                        startActivity(intent)
                        true
                    }
                    // Selection mode is entered first so the rebind shows checkboxes, then the row
                    // is found by path and marked.
                    R.id.action_multiple_select -> {
                        // 进入多选模式并选中当前文件
                        enterSelectionMode()
                        // 选中当前文件
                        fileList.find { it.file.absolutePath == file.absolutePath }?.isSelected = true
                        adapter.notifyDataSetChanged()
                        updateSelectionUI()
                        true
                    }
                    else -> false
                }
            }
        }
        popupMenu.show()
    }

    /**
     * Each floating button reads the isSelected flags at click time rather than keeping its own
     * selection.
     */
    private fun setupFloatingMenu() {
        // 隐藏解压缩按钮
        binding.floatingMenu.actionExtract.visibility = View.GONE

        // 1. 压缩按钮
        binding.floatingMenu.actionArchive.setOnClickListener {
            val selectedFiles = fileList.filter { it.isSelected }
            if (selectedFiles.isNotEmpty()) {
                compressSelectedFiles(selectedFiles)
            } else {
                Toast.makeText(this, "请先选择要压缩的文件", Toast.LENGTH_SHORT).show()
            }
        }

        // 2. 路径按钮
        binding.floatingMenu.actionPath.setOnClickListener {
            val selectedFiles = fileList.filter { it.isSelected }
            // The path is shown only when exactly one file is selected; zero or several selected
            // files get a toast instead.
            if (selectedFiles.size == 1) {
                AlertDialog.Builder(this)
                    .setTitle("文件路径")
                    .setMessage(selectedFiles[0].file.absolutePath)
                    .setPositiveButton("复制") { _, _ ->
                        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE)
                                as ClipboardManager
                        val clip = ClipData.newPlainText("文件路径",
                            selectedFiles[0].file.absolutePath)
                        clipboard.setPrimaryClip(clip)
                        Toast.makeText(this, "路径已复制到剪贴板", Toast.LENGTH_SHORT).show()
                    }
                    .setNegativeButton("关闭", null)
                    .show()
            } else {
                Toast.makeText(this, "请选择一个文件查看路径", Toast.LENGTH_SHORT).show()
            }
        }

        // 3. 删除按钮
        binding.floatingMenu.actionDelete.setOnClickListener {
            val selectedFiles = fileList.filter { it.isSelected }
            if (selectedFiles.isNotEmpty()) {
                // Deleting the selected files goes through a confirmation dialog that names how
                // many will be deleted.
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

    /**
     * Converts each selected item to a FileItem with size and a "yyyy-MM-dd HH:mm:ss" date in the
     * default locale. Selection mode is left after startActivity, which clears the flags; the
     * intent already carries its FileItem copies.
     */
    private fun compressSelectedFiles(selectedItems: List<DocumentFileItem>) {
        // 转换为 FileItem 列表
        val fileItems = selectedItems.map { item ->
            FileItem(
                item.file.name,
                item.file.absolutePath,
                false,
                item.file.length(),
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(Date(item.file.lastModified())),
                "本地文档"
            )
        }
        val intent = Intent(this, CompressConfigActivity::class.java)
        intent.putParcelableArrayListExtra("selected_files", ArrayList(fileItems))
        startActivity(intent)
        exitSelectionMode()
    }

    /**
     * A file that no longer exists counts as a success and is dropped from the list. Example: of
     * three selected files, one deletes, one is already gone and one refuses, so the toast reads
     * "成功 2 个，失败 1 个" and only the refusing file stays listed.
     */
    private fun deleteSelectedFiles(selectedItems: List<DocumentFileItem>) {
        var successCount = 0
        var failCount = 0

        // 创建一个临时列表存储要删除的文件
        val filesToDelete = mutableListOf<DocumentFileItem>()

        selectedItems.forEach { item ->
            if (item.file.exists()) {
                if (item.file.delete()) {
                    successCount++
                    filesToDelete.add(item)
                } else {
                    failCount++
                }
            } else {
                // 文件不存在，也视为成功删除
                filesToDelete.add(item)
                successCount++
            }
        }

        // 从 fileList 中移除已删除或已不存在的文件
        val updatedList = fileList.toMutableList()
        // Removal uses data-class equality, which holds because these are the same item objects
        // with unchanged flags.
        updatedList.removeAll(filesToDelete)
        fileList.clear()
        fileList.addAll(updatedList)

        Toast.makeText(this, "删除完成：成功 $successCount 个，失败 $failCount 个",
            Toast.LENGTH_SHORT).show()

        // 如果没有文件了，退出选择模式
        if (fileList.isEmpty()) {
            // An emptied list leaves selection mode; otherwise only the count and the header
            // checkbox are refreshed.
            exitSelectionMode()
        } else {
            updateSelectionUI()
        }

        adapter.notifyDataSetChanged()
    }

    // 返回键处理
    override fun onBackPressed() {
        // 如果处于选择模式，优先退出选择模式
        if (isInSelectionMode) {
            // In selection mode the first back press only leaves that mode.
            exitSelectionMode()
            return
        }

        // 如果不在根目录，返回上级目录
        currentPath?.parentFile?.let { parent ->
            if (parent.absolutePath != "/storage/emulated") {
                // Example: from /storage/emulated/0/Documents the parent /storage/emulated/0 is
                // opened. From /storage/emulated/0 the parent is /storage/emulated, so the screen
                // finishes.
                navigateTo(parent)
                return
            }
        }

        // 其他情况退出Activity
        finish()
    }

    /**
     * Wires the selection toolbar's cancel action, its select-all text button and its select-all
     * checkbox.
     */
    private fun setupSelectionModeUI() {
        // 取消选择按钮
        binding.cancelSelectionBtn.setOnClickListener {
            exitSelectionMode()
        }

        // 全选按钮（文本按钮）
        binding.selectAllBtn.setOnClickListener {
            // All selected clears everything, otherwise everything is selected. On an empty list
            // count equals size, so newState is false.
            val allSelected = fileList.count { it.isSelected } == fileList.size
            val newState = !allSelected
            fileList.forEach { it.isSelected = newState }
            adapter.notifyDataSetChanged()
            updateSelectionUI()
        }

        // 全选复选框（图标按钮）
        binding.selectAllCheckbox.setOnClickListener {
            // isChecked is read after the click has already toggled the box, so rows follow the
            // box's new state.
            val isChecked = binding.selectAllCheckbox.isChecked
            fileList.forEach { it.isSelected = isChecked }
            adapter.notifyDataSetChanged()
            updateSelectionUI()
        }
    }

    /**
     * Guarded so a repeat call does nothing. Rebinding all rows is what makes their checkboxes
     * appear.
     */
    private fun enterSelectionMode() {
        if (!isInSelectionMode) {
            isInSelectionMode = true
            binding.selectionToolbar.visibility = View.VISIBLE
            binding.normalToolbar.visibility = View.GONE
            binding.searchLy.visibility = View.GONE
            adapter.notifyDataSetChanged()
            updateSelectionUI()
        }
    }

    /**
     * The copy shares the item objects, so clearing flags on it clears the originals; the list
     * ends with the same items in the same order.
     */
    private fun exitSelectionMode() {
        if (isInSelectionMode) {
            isInSelectionMode = false
            // 清除所有选择状态
            val updatedList = fileList.toMutableList()
            updatedList.forEach { it.isSelected = false }
            fileList.clear()
            fileList.addAll(updatedList)

            binding.normalToolbar.visibility = View.VISIBLE
            binding.selectionToolbar.visibility = View.GONE
            binding.searchLy.visibility = View.VISIBLE
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The header checkbox is checked only when at least one item is selected and every item is, so
     * an empty list never shows it checked.
     */
    private fun updateSelectionUI() {
        val selectedCount = fileList.count { it.isSelected }
        binding.selectedCountTv.text = "已选择 $selectedCount 项"

        val allSelected = selectedCount > 0 && selectedCount == fileList.size
        binding.selectAllCheckbox.isChecked = allSelected
    }

    /**
     * An inner class, so binding and clicks read the activity's isInSelectionMode and call its
     * enterSelectionMode and updateSelectionUI directly.
     */
    inner class FileAdapter(
        private val context: Context,
        private val files: MutableList<DocumentFileItem>,
        private val onItemMenuClickListener: (File, View) -> Unit
    ) : RecyclerView.Adapter<FileAdapter.FileViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
            val itemView = LayoutInflater.from(context).inflate(
                R.layout.item_file, parent, false)
            return FileViewHolder(itemView)
        }

        /**
         * Listeners are set again on every bind because row views are recycled across items. The
         * checkbox, menu button and icon are looked up by id on each bind.
         */
        override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
            val item = files[position]
            val file = item.file

            // 设置文件名
            holder.nameTextView.text = file.name

            // 设置复选框状态
            val checkbox = holder.itemView.findViewById<CheckBox>(R.id.file_checkbox)
            val menuBtn = holder.itemView.findViewById<ImageButton>(R.id.file_menu_btn)

            // 根据选择模式显示/隐藏复选框
            if (isInSelectionMode) {
                checkbox.visibility = View.VISIBLE
                // The checkbox is set from the item's flag, so a recycled row never shows another
                // item's state.
                checkbox.isChecked = item.isSelected

                // 设置复选框点击事件
                checkbox.setOnClickListener {
                    // Writing the flag straight onto the item keeps it in line with the checkbox,
                    // and the row is rebound so its background follows.
                    item.isSelected = checkbox.isChecked
                    notifyItemChanged(position)
                    updateSelectionUI()
                }

                // 设置选中状态样式
                if (item.isSelected) {
                    // The background reflects the selection so selected rows stand out.
                    holder.itemView.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.selected_item_bg)
                    )
                } else {
                    holder.itemView.setBackgroundColor(
                        ContextCompat.getColor(context, android.R.color.transparent)
                    )
                }
            } else {
                // Normal mode also resets the background so a recycled row keeps no selection
                // colour.
                checkbox.visibility = View.GONE
                holder.itemView.setBackgroundColor(
                    ContextCompat.getColor(context, android.R.color.transparent)
                )
            }

            // 设置图标
            val imageIv = holder.itemView.findViewById<ImageView>(R.id.file_icon)
            val ext = file.extension.lowercase()
            // Every extension shouldShowFile accepts has a branch here; the else branch sets no
            // image.
            when (ext) {
                "doc", "docx" -> imageIv.setImageResource(R.drawable.ic_doc_menu)
                "xls", "xlsx" -> imageIv.setImageResource(R.drawable.ic_xls_menu)
                "ppt", "pptx" -> imageIv.setImageResource(R.drawable.ic_ppt_menu)
                "pdf" -> imageIv.setImageResource(R.drawable.ic_pdf_menu)
                "txt" -> imageIv.setImageResource(R.drawable.ic_other_menu)
                else -> {}
            }

            // 设置文件信息
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            // The row shows minutes only, unlike the seconds-precision date sent with FileItem.
            val dateStr = sdf.format(Date(file.lastModified()))
            val sizeStr = formatFileSize(file.length())
            holder.infoTextView.text = "$sizeStr | $dateStr"

            // 设置菜单按钮 - 根据模式显示不同菜单
            menuBtn.setOnClickListener { view ->
                if (!isInSelectionMode) {
                    // 普通模式下点击更多按钮进入多选模式
                    enterSelectionMode()
                    // 选中当前项
                    item.isSelected = true
                    // In normal mode the menu button enters selection mode and selects this row
                    // instead of opening a popup.
                    notifyItemChanged(position)
                    updateSelectionUI()
                } else {
                    // 选择模式下显示批量操作菜单
                    onItemMenuClickListener(file, view)
                }
            }
        }

        /**
         * Reads the shared list directly, so the count follows fileList.
         */
        override fun getItemCount(): Int = files.size

        /**
         * Picks the largest 1024-based unit not above the size. Example: 1536 gives
         * log10(1536)/log10(1024) ≈ 1.06, so digitGroups is 1 and the result is "1.5 KB"; 1023
         * gives 0 and "1023.0 B".
         */
        private fun formatFileSize(size: Long): String {
            if (size <= 0) return "0 B"
            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
            return String.format("%.1f %s", size / Math.pow(1024.0, digitGroups.toDouble()),
                units[digitGroups])
        }

        /**
         * Click listeners are set once per holder, unlike the per-bind listeners above, so they
         * look the item up again on each click.
         */
        inner class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameTextView: TextView = itemView.findViewById(R.id.file_name_tv)
            val infoTextView: TextView = itemView.findViewById(R.id.file_info_tv)

            init {
                itemView.setOnClickListener {
                    // The position is read when the click happens, so it points at the row's
                    // current item. It has none right after a full refresh.
                    if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    // Selection is toggled on the live list item, then just this row is rebound.
                    val item = files[adapterPosition]
                    val f = item.file

                    // In normal mode a tap only shows a toast; no viewer is opened.
                    if (isInSelectionMode) {
                        // 选择模式下，点击切换选择状态
                        item.isSelected = !item.isSelected
                        notifyItemChanged(adapterPosition)
                        updateSelectionUI()
                    } else {
                        // 普通模式下点击查看文档
                        Toast.makeText(context, "查看文档: ${f.name}", Toast.LENGTH_SHORT).show()
                    }
                }

                // A long press opens the popup for the row's current item in either mode.
                // Returning true consumes the event, so no click follows.
                itemView.setOnLongClickListener {
                    if (adapterPosition == RecyclerView.NO_POSITION) return@setOnLongClickListener true
                    val item = files[adapterPosition]
                    onItemMenuClickListener(item.file, it)
                    true
                }
            }
        }
    }

    /**
     * Android 11 and later require all-files access; older versions need READ_EXTERNAL_STORAGE.
     * This runs from onCreate, from the scan button, after returning from settings and from the
     * retry button, and each path ends in startFullScan only once access is held.
     */
    private fun checkPermissionsAndStartScan() {
        // 检查 Android 11+ 的 MANAGE_EXTERNAL_STORAGE 权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                // 跳转到系统设置页面，让用户手动授予权限
                showManageStoragePermissionDialog()
                return
            }
        } else {
            // 对于 Android 10 及以下，使用常规的 READ_EXTERNAL_STORAGE 权限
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
     * The version check is repeated inside the button callback because the settings action exists
     * only on Android 11 and later.
     */
    private fun showManageStoragePermissionDialog() {
        AlertDialog.Builder(this)
            .setTitle("需要管理所有文件权限")
            .setMessage("为了扫描全部存储空间的文档文件，应用需要'管理所有文件'权限。请在接下来的设置页面中授予此权限。")
            .setPositiveButton("前往设置") { _, _ ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    // A package: URI opens this app's own entry in the settings screen. On return,
                    // the launcher callback checks again, so the dialog reappears if access is
                    // still missing.
                    intent.data = Uri.parse("package:$packageName")
                    manageExternalStorageLauncher.launch(intent)
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Shown after a denied request on older Android versions. Retry goes through the full check
     * again.
     */
    private fun showPermissionExplanationDialog() {
        AlertDialog.Builder(this)
            .setTitle("需要存储权限")
            .setMessage("扫描文档文件需要存储读取权限。请授予应用所需权限以继续使用此功能。")
            .setPositiveButton("重试") { _, _ ->
                checkPermissionsAndStartScan()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Resets only the flag and the button label; the progress dialog is closed by the scan
     * coroutine or its own cancel path.
     */
    private fun stopScanning() {
        isScanning = false
        findViewById<TextView>(R.id.btn_scan).text = "全盘扫描"
    }

    // 在 Activity 销毁时确保对话框被清理
    override fun onDestroy() {
        super.onDestroy()
        // The scan runs in a CoroutineScope not tied to the activity, so it has to be cancelled
        // here; the dialog is then dismissed and released.
        scanJob?.cancel()
        scanProgressDialog?.dismiss()
        scanProgressDialog = null
    }

    private fun startFullScan() {
        // Prevents a second concurrent scan when the button and a permission callback both fire.
        if (isScanning) return

        isScanning = true
        totalDocumentFiles.set(0)

        // 1. 显示进度对话框
        scanProgressDialog = ScanProgressDialog(
            this,
            {
                scanJob?.cancel()
                stopScanning()
            },
            "文档文件"
        )
        // The dialog's cancel callback does the same as the scan button's cancel branch.
        scanProgressDialog?.show()

        // 2. 清空数据
        fileList.clear()
        // The old list is cleared and shown empty while the scan runs, so results appear only
        // once, at the end.
        adapter.notifyDataSetChanged()
        // Cleared so folders walked by an earlier scan are walked again.
        concurrentScannedPaths.clear()

        findViewById<TextView>(R.id.btn_scan).text = "取消扫描"
        // Runs on Main, so UI calls in this block need no switch; blocking file work is moved to
        // IO with withContext.
        scanJob = CoroutineScope(Dispatchers.Main).launch {
            // 准备所有需要扫描的根目录
            val rootDirs = prepareRootDirectories()

            scanProgressDialog?.updateStatus("准备扫描 ${rootDirs.size} 个存储位置")

            // 并发扫描所有根目录
            val resultFiles = Collections.synchronizedList(mutableListOf<DocumentFileItem>())
            // One async per root, walked in parallel. awaitAll waits for every root before
            // deduplication starts.
            withContext(Dispatchers.IO) {
                rootDirs.map { rootDir ->
                    async { scanDirectoryFullScan(rootDir, resultFiles) }
                }.awaitAll()
            }

            // 去重
            val uniqueFiles = withContext(Dispatchers.Default) {
                // Overlapping roots, such as the storage root and its Documents folder, report the
                // same file twice. distinctBy keeps the first entry per path.
                resultFiles.distinctBy { it.file.absolutePath }
            }.toMutableList()

            // 对扫描结果排序
            withContext(Dispatchers.Default) {
                // Sorted off the main thread while the list is still private to this coroutine.
                sortFiles(uniqueFiles)
            }

            stopScanning()

            // 在主线程显示扫描结果
            val totalScanned = uniqueFiles.size
            withContext(Dispatchers.Main) {
                // Appended to the list cleared at scan start, then shown with one full notify.
                fileList.addAll(uniqueFiles)
                adapter.notifyDataSetChanged()
                updateScanFileCount(totalScanned)
            }

            // 短暂延迟后关闭对话框
            delay(1500)
            // Closed 1.5 s after results appear so the final count stays visible briefly.
            scanProgressDialog?.dismiss()
            scanProgressDialog = null

            // 显示最终结果
            Toast.makeText(
                this@DocumentFileActivity,
                "扫描完成，找到 $totalScanned 个文档文件",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Collects the external storage root, its Documents and Downloads folders if they exist, and
     * each storage volume's root. Duplicates are dropped by absolute path, keeping the first
     * occurrence, so the primary volume found twice is walked once.
     */
    private suspend fun prepareRootDirectories(): List<File> {
        return withContext(Dispatchers.IO) {
            val rootDirs = mutableListOf<File>()
            val externalStorage = Environment.getExternalStorageDirectory()
            rootDirs.add(externalStorage)

            val extDocuments = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
            if (extDocuments.exists() && extDocuments.isDirectory) {
                rootDirs.add(extDocuments)
            }

            val extDownloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            if (extDownloads.exists() && extDownloads.isDirectory) {
                rootDirs.add(extDownloads)
            }

            try {
                // Climbs four parents from each app files dir to reach its volume root. Example:
                // /storage/emulated/0/Android/data/<pkg>/files goes to <pkg>, data, Android, then
                // /storage/emulated/0. The loop stops early if a parent is missing.
                for (dir in getExternalFilesDirs(null).filterNotNull()) {
                    var volumeRoot = dir
                    for (i in 0 until 4) {
                        volumeRoot = volumeRoot.parentFile ?: break
                    }
                    // Unreadable volumes are skipped; a failure here is logged and the roots found
                    // so far are kept.
                    if (volumeRoot.exists() && volumeRoot.canRead()) {
                        rootDirs.add(volumeRoot)
                    }
                }
            } catch (e: Exception) {
                Log.e("DocumentFileScan", "获取存储设备失败", e)
            }

            // 去重根目录
            val uniqueRootDirs = mutableSetOf<String>()
            val dirsToScan = mutableListOf<File>()
            for (file in rootDirs) {
                if (uniqueRootDirs.add(file.absolutePath)) {
                    dirsToScan.add(file)
                }
            }
            dirsToScan
        }
    }

    /**
     * Depth-first recursion within one coroutine. Each subfolder is recorded with a "dir:" prefix
     * before descending, so two roots that reach the same subfolder walk it once. Root folders
     * themselves are not recorded, so Documents is walked both as a root and from the storage
     * root, and the caller removes those duplicates.
     */
    internal suspend fun scanDirectoryFullScan(
        directory: File,
        resultFiles: MutableList<DocumentFileItem>
    ) {
        if (!isScanning) return

        try {
            // listFiles returns null for unreadable folders, which ends this branch quietly.
            val files = directory.listFiles() ?: return

            for (file in files) {
                // Checked per entry so a cancelled scan stops quickly even inside a large folder.
                if (!isScanning) break

                // 更新进度对话框 - 显示当前扫描路径
                withContext(Dispatchers.Main) {
                    // Every entry switches to the main thread for the status line, which also
                    // gives cancellation a point to take effect.
                    updateScanStatus(file)
                }

                if (file.isDirectory) {
                    // Hidden folders and any folder named "Android", at any depth, are skipped.
                    if (file.isHidden || file.name == "Android") continue

                    val dirPath = "dir:${file.absolutePath}"
                    if (concurrentScannedPaths.containsKey(dirPath)) continue

                    concurrentScannedPaths[dirPath] = true
                    scanDirectoryFullScan(file, resultFiles)
                } else {
                    if (shouldShowFile(file)) {
                        // resultFiles is synchronized, so parallel roots can add to it together.
                        resultFiles.add(DocumentFileItem(file))

                        // 更新找到文件数
                        val count = totalDocumentFiles.incrementAndGet()
                        withContext(Dispatchers.Main) {
                            updateScanFileCount(count)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A failure ends the walk of this folder only; the parent's loop goes on with its
            // siblings.
            Log.w("DocumentFileScan", "访问目录失败: ${directory.absolutePath}", e)
        }
    }

    // 文件类型枚举
    private enum class FileType {
        /**
         * Selected through showFileTypeFilterMenu; shouldShowFile maps each value to its
         * extensions.
         */
        ALL,    // 全部
        WORD,   // Word文档 (doc, docx)
        EXCEL,  // Excel表格 (xls, xlsx)
        PDF,    // PDF文档 (pdf)
        OTHER   // 其他 (ppt, pptx, txt)
    }

    // 排序类型枚举
    private enum class SortType {
        /**
         * Chosen by the sort buttons; NAME is the initial value.
         */
        NAME,
        TIME,
        SIZE
    }

    // 显示文件类型筛选菜单
    private fun showFileTypeFilterMenu(view: View) {
        // Sets the type filter from the menu, then refreshes the filter label and reloads the
        // list.
        val popupMenu = PopupMenu(this, view)

        // 创建菜单
        popupMenu.inflate(R.menu.menu_file_type_filter)

        popupMenu.setOnMenuItemClickListener { menuItem ->
            val handled = when (menuItem.itemId) {
                R.id.filter_all -> {
                    currentFileType = FileType.ALL
                    showFileTypeFilterToast("全部")
                    true
                }
                R.id.filter_word -> {
                    currentFileType = FileType.WORD
                    showFileTypeFilterToast("Word文档")
                    true
                }
                R.id.filter_excel -> {
                    currentFileType = FileType.EXCEL
                    showFileTypeFilterToast("Excel表格")
                    true
                }
                R.id.filter_pdf -> {
                    currentFileType = FileType.PDF
                    showFileTypeFilterToast("PDF文档")
                    true
                }
                R.id.filter_other -> {
                    currentFileType = FileType.OTHER
                    showFileTypeFilterToast("其他类型")
                    true
                }
                else -> false
            }

            // 重新加载文件列表
            updateFilterTypeUI()
            // The reload lists the Documents folder through loadFiles, replacing full-scan
            // results. It runs even for an unhandled item.
            loadFiles()
            handled
        }

        popupMenu.show()
    }

    // 辅助方法：显示筛选 Toast
    private fun showFileTypeFilterToast(typeStr: String) {
        // Confirms the chosen filter with a toast.
        Toast.makeText(this, "已筛选：$typeStr", Toast.LENGTH_SHORT).show()
    }

    // 更新 UI 显示
    private fun updateFilterTypeUI() {
        // Shorter labels than the toast strings, for the filter button.
        val typeStr = when (currentFileType) {
            FileType.ALL -> "全部"
            FileType.WORD -> "Word"
            FileType.EXCEL -> "Excel"
            FileType.PDF -> "PDF"
            FileType.OTHER -> "其他"
        }
        binding.sortByFilterBtn.text = typeStr
        // The content description carries the filter name so screen readers announce it.
        binding.sortByFilterBtn.contentDescription = "按类型筛选：$typeStr"
    }
}
