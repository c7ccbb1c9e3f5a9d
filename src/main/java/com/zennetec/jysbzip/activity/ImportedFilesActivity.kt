/*
 * Shows the files the user has copied into the app's import folder and lets them pick more, select
 * some and run archive actions on them. The list always comes from
 * ImportedFilesManager.getImportedFiles, so loadFiles runs again after each import or delete.
 * importFiles copies each picked document into that folder on the IO dispatcher, records the
 * successful copies with ImportedFilesManager and reloads on the main thread. setSelectionMode
 * drives the title, the select-all button and the floating menu's visibility, and each action that
 * opens another screen leaves selection mode afterwards.
 */
package com.zennetec.jysbzip.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.zennetec.jysbzip.adapter.FileListAdapter
import com.zennetec.jysbzip.databinding.ActivityImportedFilesBinding
import com.zennetec.jysbzip.model.FileItem
import com.zennetec.jysbzip.utils.FloatingMenuUtils.getActionArchive
import com.zennetec.jysbzip.utils.FloatingMenuUtils.getActionDelete
import com.zennetec.jysbzip.utils.FloatingMenuUtils.getActionExtract
import com.zennetec.jysbzip.utils.FloatingMenuUtils.getActionPath
import com.zennetec.jysbzip.utils.ImportedFilesManager

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Files the user imported through the system picker, kept as copies in the app's imported_files
 * folder, with the floating menu for compressing, extracting, showing the path and deleting.
 */
class ImportedFilesActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ImportedFilesActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityImportedFilesBinding
    private lateinit var adapter: FileListAdapter

    /**
     * The picker delivers an empty list when it is dismissed, and nothing is imported then.
     */
    private val pickFilesLauncher = registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        if (uris.isNotEmpty()) importFiles(uris)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImportedFilesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()

        binding.btnBack.setOnClickListener {
            finish()
        }
        binding.btnImport.setOnClickListener {
            pickFilesLauncher.launch(arrayOf("*/*"))
        }
        binding.btnMultiSelect.setOnClickListener {
            // The same button turns selection mode on and off, and its label follows the mode.
            setSelectionMode(!adapter.isInSelectionMode())
        }
        binding.btnSelectAll.setOnClickListener {
            // Selects all while any shown item is unselected; once all are selected, the same
            // press clears them.
            adapter.toggleSelectAll(adapter.getSelectedItems().size < adapter.itemCount)
            updateSelectionCount()
        }

        // 点击文件进入多选模式并选中该文件
        adapter = FileListAdapter(onItemClick = { item, _ ->
            item.isSelected = true
            adapter.notifyDataSetChanged()
            setSelectionMode(true)
        }, onCheckBoxClick = { _, _ -> updateSelectionCount() })
        binding.fileListRv.layoutManager = LinearLayoutManager(this)
        binding.fileListRv.adapter = adapter

        // The menu is wired before setSelectionMode(false) hides it, and both calls need the
        // adapter created above.
        setupFloatingMenu()
        setSelectionMode(false)
        loadFiles()
    }

    /**
     * Reloads from ImportedFilesManager each time and shows the empty view instead of the list
     * when there are no files.
     */
    private fun loadFiles() {
        val files = ImportedFilesManager.getImportedFiles(this)
        adapter.updateData(files)
        binding.emptyView.visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
        binding.fileListRv.visibility = if (files.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * 将选中的文件复制到导入目录并记录，同名文件覆盖
     */
    private fun importFiles(uris: List<Uri>) {
        // Copying runs on an IO coroutine; only the reload and the toast switch to the main
        // thread.
        CoroutineScope(Dispatchers.IO).launch {
            val dir = ImportedFilesManager.getImportedFilesDir(this@ImportedFilesActivity)
            val imported = uris.mapNotNull { uri ->
                try {
                    // The name comes from getFileName, which queries the content resolver here on
                    // the IO thread.
                    val target = File(dir, getFileName(uri))
                    // A document that yields no stream is left out of the result.
                    val input = contentResolver.openInputStream(uri) ?: return@mapNotNull null
                    // use closes both streams whether or not the copy finishes.
                    input.use { target.outputStream().use { output -> it.copyTo(output) } }
                    // Size and time are read from the copy just written, not from the picked
                    // document.
                    FileItem(
                        name = target.name,
                        path = target.absolutePath,
                        isDirectory = false,
                        size = target.length(),
                        lastModified = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(target.lastModified()))
                    )
                } catch (e: Exception) {
                    // Any failure drops only that document; the others are still imported.
                    null
                }
            }
            // Only successful copies are recorded, and the toast counts them; for example, 3
            // picked with 1 failure shows 2.
            ImportedFilesManager.addImportedFiles(this@ImportedFilesActivity, imported)
            withContext(Dispatchers.Main) {
                loadFiles()
                Toast.makeText(this@ImportedFilesActivity, "已导入 ${imported.size} 个文件", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Tries the display name first, then the last path segment after its last '/', then "file_"
     * plus the current time in milliseconds.
     */
    private fun getFileName(uri: Uri): String {
        val displayName = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
        return displayName ?: uri.lastPathSegment?.substringAfterLast('/') ?: "file_${System.currentTimeMillis()}"
    }

    /**
     * The adapter's mode is set first because updateSelectionCount reads it to choose the title.
     */
    private fun setSelectionMode(enabled: Boolean) {
        adapter.setSelectionMode(enabled)
        binding.btnMultiSelect.text = if (enabled) "取消" else "多选"
        binding.btnSelectAll.visibility = if (enabled) View.VISIBLE else View.GONE
        binding.floatingMenu.root.visibility = if (enabled) View.VISIBLE else View.GONE
        updateSelectionCount()
    }

    /**
     * The title shows the selected count only in selection mode; otherwise it shows the fixed
     * screen title.
     */
    private fun updateSelectionCount() {
        binding.titleTv.text = if (adapter.isInSelectionMode()) "已选择${adapter.getSelectedItems().size}项" else "导入的文件"
    }

    private fun setupFloatingMenu() {
        val menu = binding.floatingMenu.root

        menu.getActionArchive().setOnClickListener {
            val selectedFiles = adapter.getSelectedItems()
            if (selectedFiles.isEmpty()) {
                Toast.makeText(this, "请先选择要压缩的文件", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val intent = Intent(this, CompressConfigActivity::class.java)
            intent.putParcelableArrayListExtra("selected_files", ArrayList(selectedFiles))
            startActivity(intent)
            setSelectionMode(false)
        }

        menu.getActionExtract().setOnClickListener {
            // Only selected files with an archive extension are extracted. For example, two zips
            // and a txt send the two zips to BatchExtractActivity and skip the txt.
            val compressFiles = adapter.getSelectedItems().filter {
                File(it.path).extension.lowercase(Locale.ROOT) in listOf("zip", "rar", "7z", "gz", "tar", "xz", "bz2", "tgz", "tbz2")
            }
            if (compressFiles.isEmpty()) {
                Toast.makeText(this, "请先选择要解压的压缩文件", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // 一个压缩文件直接解压，多个则批量解压
            if (compressFiles.size == 1) {
                // One archive goes to ExtractActivity by path; several go to BatchExtractActivity
                // with no confirmation step.
                val intent = Intent(this, ExtractActivity::class.java)
                intent.putExtra("filePath", compressFiles[0].path)
                startActivity(intent)
            } else {
                val intent = Intent(this, BatchExtractActivity::class.java)
                intent.putParcelableArrayListExtra("files", ArrayList(compressFiles))
                startActivity(intent)
            }
            // Selection mode ends after either screen is started.
            setSelectionMode(false)
        }

        menu.getActionPath().setOnClickListener {
            val selectedFiles = adapter.getSelectedItems()
            // Exactly one selected file is needed; none or several show a toast.
            if (selectedFiles.size != 1) {
                Toast.makeText(this, "请选择一个文件查看路径", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val filePath = selectedFiles[0].path
            AlertDialog.Builder(this)
                .setTitle("文件路径")
                .setMessage(filePath)
                .setPositiveButton("复制") { _, _ ->
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("文件路径", filePath))
                    Toast.makeText(this, "路径已复制到剪贴板", Toast.LENGTH_SHORT).show()
                }
                .setNegativeButton("关闭", null)
                .show()
        }

        menu.getActionDelete().setOnClickListener {
            val selectedFiles = adapter.getSelectedItems()
            if (selectedFiles.isEmpty()) {
                Toast.makeText(this, "请先选择要删除的文件", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            AlertDialog.Builder(this)
                .setTitle("删除确认")
                .setMessage("确定要删除选中的 ${selectedFiles.size} 个文件吗？")
                .setPositiveButton("删除") { _, _ ->
                    ImportedFilesManager.removeImportedFiles(this, selectedFiles)
                    // After removeImportedFiles returns on the main thread, selection ends and the
                    // list reloads, so the removed entries disappear.
                    setSelectionMode(false)
                    loadFiles()
                }
                .setNegativeButton("取消", null)
                .show()
        }
    }
}
