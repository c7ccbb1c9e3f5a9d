/*
 * Lets the user confirm extraction of chosen archive entries before handing off to
 * ExtractProgressActivity. onCreate reads the archive path and entry list from the intent and
 * derives a default target folder named after the archive under the public Documents directory.
 * setupUI and updateFileInfo fill the list and summary from selectedEntries. startExtraction reads
 * the three checkboxes, creates the target directory and opens the progress screen for a result,
 * and a RESULT_OK from it closes this screen with RESULT_OK as well.
 */
package com.zennetec.jysbzip.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.zennetec.jysbzip.adapter.ExtractFilesAdapter
import com.zennetec.jysbzip.databinding.ActivityExtractConfigBinding
import com.zennetec.jysbzip.model.ArchiveEntry
import java.io.File

class ExtractConfigActivity : AppCompatActivity() {

    private lateinit var binding: ActivityExtractConfigBinding
    private lateinit var extractFilesAdapter: ExtractFilesAdapter
    /**
     * Stays empty when the intent has no archive path, which onCreate treats as an error.
     */
    private var archivePath: String = ""
    private val selectedEntries = mutableListOf<ArchiveEntry>()
    /**
     * Starts as Documents/<archive name>; nothing in this class changes it after onCreate.
     */
    private var extractPath: String = ""

    companion object {
        const val REQUEST_EXTRACT_PROGRESS = 1002
        const val EXTRA_ARCHIVE_PATH = "EXTRA_ARCHIVE_PATH"
        const val EXTRA_SELECTED_ENTRIES = "EXTRA_SELECTED_ENTRIES"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExtractConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)

        archivePath = intent.getStringExtra(EXTRA_ARCHIVE_PATH) ?: ""
        // From API 33 the typed getter is used; older releases fall back to the deprecated untyped
        // one.
        val entries = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra(EXTRA_SELECTED_ENTRIES, ArchiveEntry::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra(EXTRA_SELECTED_ENTRIES)
        }

        // A missing path or list aborts the screen, but an empty list passes and gives a count of
        // zero.
        if (archivePath.isEmpty() || entries == null) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        selectedEntries.addAll(entries)

        // 设置默认解压路径
        extractPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath
        val archiveFile = File(archivePath)
        // For example, /sdcard/Download/photos.zip gives Documents/photos, and a.tar.gz gives
        // Documents/a.tar, because only the last extension is removed.
        extractPath += "/${archiveFile.nameWithoutExtension}"

        setupUI()
        updateFileInfo()
        
        binding.btnStartExtract.setOnClickListener {
            startExtraction()
        }
    }
    
    private fun setupUI() {
        binding.btnBack.setOnClickListener { onBackPressed() }
        binding.tvExtractPath.text = extractPath
        
        // 设置路径更改按钮
        binding.btnChangePath.setOnClickListener {
            // 暂不支持自定义路径，直接解压到默认位置
            Toast.makeText(this, "暂不支持自定义路径，将解压到默认位置", Toast.LENGTH_SHORT).show()
        }
        
        // 设置文件列表
        extractFilesAdapter = ExtractFilesAdapter()
        binding.rvSelectedFiles.apply {
            layoutManager = LinearLayoutManager(this@ExtractConfigActivity)
            adapter = extractFilesAdapter
        }
        extractFilesAdapter.updateData(selectedEntries)
        
        // 设置解压选项默认值
        binding.cbCreateFolder.isChecked = true
        binding.cbOverwrite.isChecked = true
        binding.cbDeleteAfterExtract.isChecked = false
    }
    
    private fun updateFileInfo() {
        // Directory entries are left out of both the file count and the total size.
        val fileCount = selectedEntries.count { !it.isDirectory }
        var totalSize = 0L

        selectedEntries.filter { !it.isDirectory }.forEach { totalSize += it.size }

        val formattedSize = formatFileSize(totalSize)
        
        binding.tvSelectedCount.text = "$fileCount 个文件"
        binding.tvTotalSize.text = "总大小：$formattedSize"
    }
    
    private fun formatFileSize(size: Long): String {
        return when {
            // Each unit applies below the next threshold, so 1536 bytes becomes "1.50 KB" and
            // 5,242,880 bytes becomes "5.00 MB".
            size < 1024 -> "$size B"
            size < 1024 * 1024 -> String.format("%.2f KB", size / 1024.0)
            size < 1024 * 1024 * 1024 -> String.format("%.2f MB", size / (1024.0 * 1024.0))
            else -> String.format("%.2f GB", size / (1024.0 * 1024.0 * 1024.0))
        }
    }
    
    private fun startExtraction() {
        val createFolder = binding.cbCreateFolder.isChecked
        val overwrite = binding.cbOverwrite.isChecked
        val deleteAfterExtract = binding.cbDeleteAfterExtract.isChecked

        // 确保解压目标路径存在
        val destPath = if (createFolder) {
            File(extractPath)
        } else {
            File(extractPath).parentFile ?: File(extractPath)
        }
        
        if (!destPath.exists()) {
            // mkdirs also creates any missing parent directories.
            destPath.mkdirs()
        }
        
        val intent = Intent(this, ExtractProgressActivity::class.java)
        intent.putExtra("compressed_file_path", archivePath)
        intent.putExtra("destination_path", destPath.absolutePath)
        intent.putExtra("create_folder", createFolder)
        intent.putExtra("overwrite_files", overwrite)
        intent.putExtra("delete_archive", deleteAfterExtract)
        // Only entry paths are forwarded, as strings, and the ArrayList copy is the type
        // putStringArrayListExtra takes.
        intent.putStringArrayListExtra("selected_paths", ArrayList(selectedEntries.map { it.path }))
        startActivityForResult(intent, REQUEST_EXTRACT_PROGRESS)
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed extraction leaves this screen open so the options can be changed
        // and tried again.
        if (requestCode == REQUEST_EXTRACT_PROGRESS && resultCode == RESULT_OK) {
            // 解压完成，返回上一页
            setResult(RESULT_OK)
            finish()
        }
    }
}
