/*
 * Extracts a batch of archive files passed in under the "files" intent extra and shows each file's
 * progress in a list. The non-directory files become PENDING BatchExtractItem entries, each aimed
 * at a folder in public Downloads named after the archive. Pressing start runs a main-thread
 * coroutine that hands one pending item at a time to DecompressionUtils.decompressFile on the IO
 * dispatcher. Callback events are posted back to the main thread, where they update the item, bump
 * extractedCount and store an ExtractHistory row. When extractedCount reaches totalFiles,
 * finishExtraction unlocks the controls and rebinds the start button to either close the screen or
 * retry.
 */
package com.zennetec.jysbzip.activity

import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.zennetec.jysbzip.adapter.BatchExtractAdapter
import com.zennetec.jysbzip.databinding.ActivityBatchExtractBinding
import com.zennetec.jysbzip.db.AppDatabase
import com.zennetec.jysbzip.model.BatchExtractItem
import com.zennetec.jysbzip.model.ExtractHistory
import com.zennetec.jysbzip.model.FileItem
import com.zennetec.jysbzip.utils.DecompressionUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BatchExtractActivity : AppCompatActivity() {
    private lateinit var binding: ActivityBatchExtractBinding
    private lateinit var db: AppDatabase
    private lateinit var adapter: BatchExtractAdapter
    
    /**
     * List positions double as adapter positions: items are changed in place and redrawn by index
     * with notifyItemChanged(i).
     */
    private val extractItems = ArrayList<BatchExtractItem>()
    /**
     * Set only in prepareExtractItems, so it counts extractable files and never changes during a
     * run.
     */
    private var totalFiles = 0
    /**
     * Counts items that reached COMPLETED or FAILED; checkAllCompleted compares it with totalFiles
     * to end the run.
     */
    private var extractedCount = 0
    /**
     * True from startBatchExtraction until finishExtraction; while set, the back button and a
     * second start are refused with a toast.
     */
    private var isExtracting = false
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBatchExtractBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        db = AppDatabase.getInstance(this)
        
        // 获取传入的文件列表
        val files = intent.getParcelableArrayListExtra<FileItem>("files")
        // With nothing to extract, the screen closes before any listener or list is set up.
        if (files == null || files.isEmpty()) {
            Toast.makeText(this, "没有选择要解压的文件", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        
        // 设置返回按钮
        binding.backBtn.setOnClickListener {
            if (isExtracting) {
                Toast.makeText(this, "正在解压，请等待完成或取消操作", Toast.LENGTH_SHORT).show()
            } else {
                finish()
            }
        }
        
        // 初始化数据
        prepareExtractItems(files)
        
        // 设置RecyclerView
        setupRecyclerView()
        
        // 设置开始解压按钮
        binding.startExtractBtn.setOnClickListener {
            if (!isExtracting) {
                startBatchExtraction()
            } else {
                Toast.makeText(this, "已在进行解压操作", Toast.LENGTH_SHORT).show()
            }
        }
        
        // 设置默认选项
        binding.createFolderCb.isChecked = true
        binding.overwriteCb.isChecked = true
    }
    
    /**
     * Directories are dropped, so totalFiles can be smaller than the incoming list, and zero if
     * only folders were passed.
     */
    private fun prepareExtractItems(files: List<FileItem>) {
        extractItems.clear()
        
        // 过滤掉目录
        val filesToExtract = files.filter { !it.isDirectory }
        
        filesToExtract.forEach { file ->
            // 创建解压路径
            val originalPath = file.path
            // Only the last extension is removed, so "photos.zip" targets Download/photos and
            // "x.tar.gz" targets Download/x.tar; archives sharing a base name share a target.
            val fileName = File(originalPath).nameWithoutExtension
            val extractPath = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName).absolutePath
            
            extractItems.add(
                BatchExtractItem(
                    fileItem = file,
                    extractPath = extractPath,
                    status = BatchExtractItem.Status.PENDING
                )
            )
        }
        
        totalFiles = extractItems.size
        updateStatusText()
    }
    
    private fun setupRecyclerView() {
        adapter = BatchExtractAdapter()
        binding.extractListRv.layoutManager = LinearLayoutManager(this)
        binding.extractListRv.adapter = adapter
        // The adapter is fed extractItems once; later progress reaches the screen only through the
        // notify calls made after each change.
        adapter.updateItems(extractItems)
    }
    
    private fun updateStatusText() {
        binding.statusTv.text = if (isExtracting) {
            "正在解压 ($extractedCount/$totalFiles)"
        } else {
            "准备解压 $totalFiles 个文件"
        }
    }
    
    private fun startBatchExtraction() {
        if (extractItems.isEmpty()) {
            Toast.makeText(this, "没有要解压的文件", Toast.LENGTH_SHORT).show()
            return
        }
        
        isExtracting = true
        // 重试时已完成的条目不再运行，先计入已完成数，否则计数到不了totalFiles
        extractedCount = extractItems.count { it.status != BatchExtractItem.Status.PENDING }
        
        // 更新UI
        binding.startExtractBtn.isEnabled = false
        binding.progressContainer.visibility = View.VISIBLE
        binding.createFolderCb.isEnabled = false
        binding.overwriteCb.isEnabled = false
        updateStatusText()
        
        // 开始批量解压
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // The options are read once for the whole batch; the checkboxes stay disabled
                // until finishExtraction.
                val createFolder = binding.createFolderCb.isChecked
                val overwrite = binding.overwriteCb.isChecked
                
                for (i in extractItems.indices) {
                    val item = extractItems[i]
                    
                    // On the first run every item is PENDING; on a retry only the items reset from
                    // FAILED are run again.
                    if (item.status != BatchExtractItem.Status.PENDING) {
                        continue
                    }
                    
                    // 更新状态为解压中
                    item.status = BatchExtractItem.Status.EXTRACTING
                    adapter.notifyItemChanged(i)
                    
                    // 不创建文件夹时直接解压到上一级目录
                    val extractPath = if (createFolder) item.extractPath else File(item.extractPath).parent ?: item.extractPath
                    // 确保解压目录存在
                    val extractDir = File(extractPath)
                    if (!extractDir.exists()) {
                        extractDir.mkdirs()
                    }
                    
                    try {
                        // 使用DecompressionUtils进行解压
                        withContext(Dispatchers.IO) {
                            DecompressionUtils.decompressFile(
                                this@BatchExtractActivity,
                                item.fileItem.path,
                                extractPath,
                                object : DecompressionUtils.DecompressionCallback {
                                    override fun onStart(totalEntries: Int) {
                                        // 解压开始
                                        CoroutineScope(Dispatchers.Main).launch {
                                            // Resets the per-item counters each time an archive
                                            // starts, so stale numbers from an earlier failed
                                            // attempt are cleared.
                                            item.totalEntries = totalEntries
                                            item.extractedEntries = 0
                                            item.progress = 0
                                            adapter.notifyItemChanged(i)
                                        }
                                    }
                                    
                                    override fun onProgress(currentEntry: String, entryIndex: Int, totalEntries: Int) {
                                        // 解压进度
                                        CoroutineScope(Dispatchers.Main).launch {
                                            item.currentEntry = currentEntry
                                            item.extractedEntries = entryIndex
                                            // Integer percentage of entries done, for example
                                            // entry 3 of 12 gives 25; a zero total gives 0 so the
                                            // division never runs.
                                            item.progress = if (totalEntries > 0) (entryIndex * 100 / totalEntries) else 0
                                            adapter.notifyItemChanged(i)
                                            
                                            // 更新总进度
                                            val totalProgress = (i * 100 + item.progress) / totalFiles
                                            binding.totalProgressBar.progress = totalProgress
                                            binding.totalProgressTv.text = "$totalProgress%"
                                        }
                                    }
                                    
                                    override fun onSuccess(outputPath: String, extractedFiles: List<String>) {
                                        // 解压成功
                                        CoroutineScope(Dispatchers.Main).launch {
                                            item.status = BatchExtractItem.Status.COMPLETED
                                            item.progress = 100
                                            // Success and failure both advance the counter,
                                            // because the run ends on finished items, not on
                                            // successful ones.
                                            extractedCount++
                                            updateStatusText()
                                            adapter.notifyItemChanged(i)
                                            
                                            // 保存历史记录
                                            saveExtractHistory(
                                                item.fileItem.path,
                                                File(item.fileItem.path).name,
                                                outputPath,
                                                File(item.fileItem.path).length(),
                                                calculateDirSize(File(outputPath)),
                                                0
                                            )
                                            
                                            // 检查是否全部完成
                                            checkAllCompleted()
                                        }
                                    }
                                    
                                    override fun onError(message: String, exception: Exception?) {
                                        // 解压失败
                                        CoroutineScope(Dispatchers.Main).launch {
                                            // A failed item keeps the callback's message so the
                                            // list can show why it failed.
                                            item.status = BatchExtractItem.Status.FAILED
                                            item.errorMessage = message
                                            extractedCount++
                                            updateStatusText()
                                            adapter.notifyItemChanged(i)
                                            
                                            // 保存历史记录
                                            saveExtractHistory(
                                                item.fileItem.path,
                                                File(item.fileItem.path).name,
                                                extractPath,
                                                File(item.fileItem.path).length(),
                                                0,
                                                1,
                                                message
                                            )
                                            
                                            // 检查是否全部完成
                                            checkAllCompleted()
                                        }
                                    }
                                },
                                overwrite
                            )
                        }
                    } catch (e: Exception) {
                        // Covers exceptions thrown out of decompressFile itself; the item is
                        // marked FAILED and counted like onError, but no history row is written.
                        Log.e("BatchExtract", "解压文件失败: ${e.message}", e)
                        item.status = BatchExtractItem.Status.FAILED
                        item.errorMessage = "解压失败: ${e.message}"
                        extractedCount++
                        updateStatusText()
                        adapter.notifyItemChanged(i)
                        
                        // 检查是否全部完成
                        checkAllCompleted()
                    }
                }
            } catch (e: Exception) {
                // Reached only by exceptions outside the per-item try, and it ends the run through
                // the interrupted path so the button offers a retry.
                Log.e("BatchExtract", "批量解压出错: ${e.message}", e)
                Toast.makeText(
                    this@BatchExtractActivity,
                    "批量解压出错: ${e.message}",
                    Toast.LENGTH_LONG
                ).show()
                
                // 如果出现异常也结束解压状态
                finishExtraction(false)
            }
        }
    }
    
    private fun checkAllCompleted() {
        // Uses >= so that the count still ends the run if it goes past totalFiles.
        if (extractedCount >= totalFiles) {
            finishExtraction(true)
        }
    }
    
    /**
     * With success the button is rebound to close the screen; otherwise it becomes a retry. Either
     * way the click handler set in onCreate is replaced.
     */
    private fun finishExtraction(success: Boolean) {
        isExtracting = false
        binding.startExtractBtn.isEnabled = true
        binding.createFolderCb.isEnabled = true
        binding.overwriteCb.isEnabled = true
        
        if (success) {
            // Both counts are taken from item states, not from extractedCount, so items skipped on
            // a retry are included.
            val successCount = extractItems.count { it.status == BatchExtractItem.Status.COMPLETED }
            val failedCount = extractItems.count { it.status == BatchExtractItem.Status.FAILED }
            
            binding.statusTv.text = "解压完成 ($successCount 成功, $failedCount 失败)"
            binding.startExtractBtn.text = "完成"
            binding.startExtractBtn.setOnClickListener {
                finish()
            }
            
            // 显示结果通知
            if (failedCount > 0) {
                Toast.makeText(this, "部分文件解压失败，请查看详情", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(this, "所有文件解压成功", Toast.LENGTH_SHORT).show()
            }
        } else {
            binding.statusTv.text = "解压操作已中断"
            binding.startExtractBtn.text = "重试"
            // Only FAILED items are reset; COMPLETED ones keep their state and are counted at once
            // by the next startBatchExtraction.
            binding.startExtractBtn.setOnClickListener {
                // 重置失败项的状态
                for (item in extractItems) {
                    if (item.status == BatchExtractItem.Status.FAILED) {
                        item.status = BatchExtractItem.Status.PENDING
                        item.progress = 0
                        item.errorMessage = ""
                    }
                }
                // Several rows may have changed, so the whole list is redrawn instead of single
                // positions.
                adapter.notifyDataSetChanged()
                startBatchExtraction()
            }
        }
    }
    
    /**
     * Recursively adds up the file lengths under a folder, for example files of 10 and 20 bytes
     * plus a subfolder holding 5 bytes give 35. A missing folder, or one whose listing returns
     * null, counts as 0.
     */
    private fun calculateDirSize(directory: File): Long {
        var size: Long = 0
        
        if (!directory.exists()) {
            return 0
        }
        
        val files = directory.listFiles() ?: return 0
        
        for (file in files) {
            if (file.isDirectory) {
                size += calculateDirSize(file)
            } else {
                size += file.length()
            }
        }
        
        return size
    }
    
    /**
     * Builds one history row stamped with the current time and inserts it on the IO dispatcher, so
     * the DAO call stays off the main thread. The insert is not awaited, so the run can finish
     * before the row is written. Success rows take the default empty error message.
     */
    private fun saveExtractHistory(
        sourcePath: String,
        fileName: String,
        destPath: String,
        fileSize: Long,
        extractedSize: Long,
        status: Int,
        errorMessage: String = ""
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val history = ExtractHistory(
                sourcePath = sourcePath,
                fileName = fileName,
                destinationPath = destPath,
                fileSize = fileSize,
                extractedSize = extractedSize,
                timestamp = System.currentTimeMillis(),
                status = status,
                errorMessage = errorMessage
            )
            db.extractHistoryDao().insert(history)
        }
    }
}
