/*
 * Lets the user set up and run one compression job over the files and folders passed in through
 * the launching intent. onCreate reads that list, fills the adapter, and wires the format buttons,
 * level slider and password switch. Each of those controls writes into an activity field
 * (selectedFormat, compressionLevel, isPasswordEnabled), and startCompression reads those fields
 * when the button is tapped. startCompression checks the input, sums the source size, then runs
 * CompressionUtils.compress on an IO thread while its callbacks hop back to the main thread to
 * drive the progress dialog. Success, a reported error and a thrown exception each end in one
 * history row written through the database obtained in onCreate.
 */
package com.zennetec.jysbzip.activity

import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.MenuItem
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.zennetec.jysbzip.adapter.SelectedFilesAdapter
import com.zennetec.jysbzip.databinding.ActivityCompressConfigBinding
import com.zennetec.jysbzip.db.AppDatabase
import com.zennetec.jysbzip.dialog.CompressProgressDialog
import com.zennetec.jysbzip.model.CompressHistory
import com.zennetec.jysbzip.model.FileItem
import com.zennetec.jysbzip.utils.CompressionUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CompressConfigActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCompressConfigBinding
    /**
     * Holds the list from the intent only; removals in the adapter do not shrink it, so the counts
     * and the compression read the adapter's items instead.
     */
    private val selectedFiles = mutableListOf<FileItem>()
    private val compressionFormats = listOf("zip", "7z", "tar", "rar", "zipx", "xpi", "ods", "swm", "jar", "odt", "epub")
    /**
     * Defaults to zip to match the first format button that initFormatButtons pre-selects; the
     * buttons change it, and it also decides the output extension and the history format.
     */
    var selectedFormat = "zip"
    /**
     * Forced back to false whenever gz or bz2 is chosen, because those buttons uncheck and disable
     * the switch.
     */
    private var isPasswordEnabled = false
    private var splitOption = "不分卷"
    /**
     * Mirrors the slider's latest progress and stays 5 until the user moves it; startCompression
     * maps it to a CompressionLevel by integer division by 5.
     */
    var compressionLevel = 5

    /**
     * Assigned in onCreate before any compression can start, so saveCompressHistory can rely on it
     * being initialised.
     */
    lateinit var db: AppDatabase

    private lateinit var selectedFilesAdapter: SelectedFilesAdapter

    companion object {
        /**
         * Callers must put the file list under this key; an absent or empty list closes the screen
         * immediately.
         */
        const val EXTRA_FILES = "selected_files"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCompressConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        db = AppDatabase.getInstance(this)
        
        // 获取传入的文件列表
        val files = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The typed overload exists only from API 33 (TIRAMISU); older releases fall back to
            // the untyped call.
            intent.getParcelableArrayListExtra(EXTRA_FILES, FileItem::class.java)
        } else {
            intent.getParcelableArrayListExtra(EXTRA_FILES)
        }
        
        // The return skips all view setup, since the activity is already finishing.
        if (files == null || files.isEmpty()) {
            Toast.makeText(this, "未选择要压缩的文件", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        
        selectedFiles.addAll(files)
        
        // 设置文件列表
        setupFileList()
        
        // 设置默认的压缩文件名
        setupDefaultCompressFileName()
        
        // 初始化格式按钮
        initFormatButtons()
        
        // 初始化压缩等级滑块
        initCompressionLevelSeekBar()
        
        // 初始化密码开关
        initPasswordSwitch()
        
        // 设置压缩按钮点击事件
        binding.compressButton.setOnClickListener {
            startCompression()
        }
    }
    
    private fun setupFileList() {
        // The adapter calls back after an item is removed, so the count is recomputed from the
        // adapter's own items rather than from selectedFiles.
        selectedFilesAdapter = SelectedFilesAdapter { removedFile ->
            updateFileCount()
            Toast.makeText(this, "${removedFile.name} 已从压缩列表中移除", Toast.LENGTH_SHORT).show()
        }
        
        binding.filesRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.filesRecyclerView.adapter = selectedFilesAdapter
        
        selectedFilesAdapter.addItems(selectedFiles)
        updateFileCount()
    }
    
    private fun updateFileCount() {
        val currentFiles = selectedFilesAdapter.getItems()
        // Counts top-level entries only: with two files and one folder selected the label reads
        // "已选择 2 个文件, 1 个文件夹", however many files the folder holds.
        val fileCount = currentFiles.count { !it.isDirectory }
        val dirCount = currentFiles.count { it.isDirectory }
        
        binding.filesCountTv.text = "已选择 $fileCount 个文件, $dirCount 个文件夹"
    }
    
    private fun setupDefaultCompressFileName() {
        // Resolution is one second, so two jobs started in different seconds get different default
        // names.
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val defaultName = "compress_$timestamp"
        binding.outputFileEditText.setText(defaultName)
        
        // 设置默认保存路径
        val outputDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "jyZip")
        // startCompression recomputes and creates the same folder again before writing, so this
        // call mainly backs the path shown to the user.
        if (!outputDir.exists()) {
            outputDir.mkdirs()
        }
        binding.outputPathTv.text = "保存路径: ${outputDir.absolutePath}"
    }

    private fun initFormatButtons() {
        val formatButtons = listOf(
            binding.zipFormatBtn,
            binding.sevenZFormatBtn,
            binding.tarFormatBtn,
            binding.gzFormatBtn,
            binding.bz2FormatBtn,
        )

        // Indexes line up with formatButtons, so a click on button i stores formats[i]; both lists
        // must keep the same order and length.
        val formats = listOf("zip", "7z", "tar", "gz", "bz2")
        
        // 默认选中 ZIP 格式
        formatButtons[0].isSelected = true

        // Exactly one button ends up selected after each click, because all are cleared before the
        // clicked one is set.
        formatButtons.forEachIndexed { index, button ->
            button.setOnClickListener {
                // 重置所有按钮状态
                formatButtons.forEach { it.isSelected = false }
                // 设置当前按钮为选中状态
                button.isSelected = true
                selectedFormat = formats[index]
                
                // 当选择 gz 或 bz2 格式时禁用密码开关
                if (selectedFormat == "gz" || selectedFormat == "bz2") {
                    // Unchecking here also fires the listener from initPasswordSwitch, which hides
                    // the same fields; the explicit assignments leave the state consistent either
                    // way.
                    binding.passwordSwitch.isChecked = false
                    binding.passwordSwitch.isEnabled = false
                    isPasswordEnabled = false
                    binding.passwordInputLayout.visibility = View.GONE
                    binding.confirmPasswordInputLayout.visibility = View.GONE
                } else {
                    // Re-enabling leaves the switch unchecked, so after leaving gz or bz2 the user
                    // must turn the password on again.
                    binding.passwordSwitch.isEnabled = true
                }
            }
        }
    }
    

    
    private fun initPasswordSwitch() {
        // isPasswordEnabled is the only flag startCompression checks; the password fields are read
        // only while it is true.
        binding.passwordSwitch.setOnCheckedChangeListener { _, isChecked ->
            isPasswordEnabled = isChecked
            if (isChecked) {
                binding.passwordInputLayout.visibility = View.VISIBLE
                binding.confirmPasswordInputLayout.visibility = View.VISIBLE
            } else {
                binding.passwordInputLayout.visibility = View.GONE
                binding.confirmPasswordInputLayout.visibility = View.GONE
            }
        }
    }
    
    private fun initCompressionLevelSeekBar() {
        binding.compressionLevelSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                compressionLevel = progress
                // Example: progress 7 gives "较高 (7)"; the else branch labels any value outside
                // 0..9 as medium.
                val levelText = when (progress) {
                    0 -> "存储 (0)"
                    in 1..3 -> "快速 ($progress)"
                    in 4..6 -> "中等 ($progress)"
                    in 7..8 -> "较高 ($progress)"
                    9 -> "最大 (9)"
                    else -> "中等 ($progress)"
                }
                binding.compressionLevelTv.text = levelText
            }
            
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    private fun startCompression() {
        // Reads the adapter, not selectedFiles, so entries removed from the list are left out of
        // the archive and the history.
        val files = selectedFilesAdapter.getItems()
        if (files.isEmpty()) {
            Toast.makeText(this, "请选择至少一个文件或文件夹", Toast.LENGTH_SHORT).show()
            return
        }

        val outputFileName = binding.outputFileEditText.text.toString().trim()
        if (outputFileName.isEmpty()) {
            Toast.makeText(this, "请输入输出文件名", Toast.LENGTH_SHORT).show()
            return
        }

        // Stays null when the switch is off, and is passed to compress as is.
        var password: String? = null
        if (isPasswordEnabled) {
            val pwd = binding.passwordEditText.text.toString()
            val confirmPwd = binding.confirmPasswordEditText.text.toString()

            if (pwd.isEmpty()) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show()
                return
            }

            if (pwd != confirmPwd) {
                Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show()
                return
            }

            password = pwd
        }

        // 确保输出目录存在
        val outputDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "jyZip")
        if (!outputDir.exists()) {
            outputDir.mkdirs()
        }

        // 确保文件名有正确的扩展名
        val finalOutputFileName = if (!outputFileName.endsWith(".$selectedFormat")) {
            "$outputFileName.$selectedFormat"
        } else {
            outputFileName
        }

        val outputFile = File(outputDir, finalOutputFileName)
        
        // 创建进度弹窗
        val progressDialog = CompressProgressDialog(this) {
            // 目前暂不实现取消功能
        }
        progressDialog.show()

        // 收集压缩历史信息
        val sourceFiles = files.map { it.path }
        // Counts the selected top-level items, so a single folder is recorded as 1 even if
        // compress reports more entries in onStart.
        val fileCount = files.size
        // A var captured by the callbacks below; it is fully summed before compress runs, so
        // onSuccess and onError record the total.
        var originalSize = 0L

        // The coroutine runs on the main thread, so the catch block may touch the dialog directly;
        // only the directory walks and the compress call move to IO.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // 计算原始文件总大小
                files.forEach { fileItem ->
                    if (fileItem.isDirectory) {
                        // 递归计算目录大小（在IO线程遍历磁盘）
                        originalSize += withContext(Dispatchers.IO) { calculateDirSize(File(fileItem.path)) }
                    } else {
                        // Plain files use the size stored in the FileItem instead of rereading the
                        // disk.
                        originalSize += fileItem.size
                    }
                }

                // 在后台线程执行压缩操作
                withContext(Dispatchers.IO) {
                    // Any exception thrown by compress propagates out of withContext to the catch
                    // below, which records originalSize as 0.
                    val outputPath = outputFile.absolutePath
                    // The 0..9 slider is split in halves: 0..4 give FAST, 5..9 (the default 5
                    // included) give BEST.
                    val compressionLevelEnum = CompressionUtils.CompressionLevel.values()[compressionLevel / 5]

                    // 调用压缩工具类
                    CompressionUtils.compress(
                        context = this@CompressConfigActivity,
                        filePaths = sourceFiles,
                        outputFile = outputPath,
                        format = selectedFormat,
                        level = compressionLevelEnum,
                        password = password,
                        callback = object : CompressionUtils.CompressionCallback {
                            // Each callback posts its dialog update to a new main-thread
                            // coroutine, so the dialog is touched only on the main thread
                            // whichever thread compress reports from.
                            override fun onStart(totalFiles: Int) {
                                // 在主线程更新进度弹窗
                                CoroutineScope(Dispatchers.Main).launch {
                                    progressDialog.setTotalFiles(totalFiles)
                                }
                            }

                            override fun onProgress(currentFile: String, processedFiles: Int, totalFiles: Int) {
                                // 在主线程更新进度弹窗
                                CoroutineScope(Dispatchers.Main).launch {
                                    progressDialog.updateProgress(currentFile, processedFiles, totalFiles)
                                }
                            }

                            override fun onSuccess(outputPath: String) {
                                // 在主线程更新进度弹窗
                                CoroutineScope(Dispatchers.Main).launch {
                                    progressDialog.setCompleted(outputPath)

                                    // 保存压缩历史记录
                                    val compressedSize = File(outputPath).length()
                                    saveCompressHistory(
                                        outputPath = outputPath,
                                        outputFileName = finalOutputFileName,
                                        format = selectedFormat,
                                        sourceFiles = convertFilePathsToJson(sourceFiles),
                                        fileCount = fileCount,
                                        originalSize = originalSize,
                                        compressedSize = compressedSize,
                                        status = 0 // 成功
                                    )

                                    Toast.makeText(this@CompressConfigActivity, "压缩成功: $outputPath", Toast.LENGTH_LONG).show()
                                    
                                    // 延迟关闭页面，让用户看到完成状态
                                    launch {
                                        // The sleep blocks an IO worker, not the main thread, so
                                        // the completed dialog stays responsive for the 1.5
                                        // seconds before dismiss and finish.
                                        withContext(Dispatchers.IO) {
                                            // 延迟1.5秒后关闭页面
                                            Thread.sleep(1500)
                                        }
                                        progressDialog.dismiss()
                                        finish()
                                    }
                                }
                            }

                            // Neither the dialog nor the activity is closed on this path, so the
                            // user keeps the settings on screen after the error.
                            override fun onError(message: String) {
                                // 在主线程更新进度弹窗
                                CoroutineScope(Dispatchers.Main).launch {
                                    progressDialog.setError(message)

                                    // 保存压缩历史记录（失败）
                                    saveCompressHistory(
                                        outputPath = outputFile.absolutePath,
                                        outputFileName = finalOutputFileName,
                                        format = selectedFormat,
                                        sourceFiles = convertFilePathsToJson(sourceFiles),
                                        fileCount = fileCount,
                                        originalSize = originalSize,
                                        compressedSize = 0,
                                        status = 1, // 失败
                                        errorMessage = message
                                    )

                                    Toast.makeText(this@CompressConfigActivity, "压缩失败: $message", Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    )
                }
            } catch (e: Exception) {
                // 处理异常
                progressDialog.setError("压缩过程中发生错误: ${e.message}")

                // 保存压缩历史记录（异常）
                saveCompressHistory(
                    outputPath = outputFile.absolutePath,
                    outputFileName = finalOutputFileName,
                    format = selectedFormat,
                    sourceFiles = convertFilePathsToJson(files.map { it.path }),
                    fileCount = files.size,
                    originalSize = 0,
                    compressedSize = 0,
                    status = 1, // 失败
                    errorMessage = e.message ?: "未知错误"
                )

                // Unlike onError, this path records originalSize as 0 even when part of the sum
                // was already computed.
                Toast.makeText(this@CompressConfigActivity, "压缩失败: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    // 递归计算目录大小
    fun calculateDirSize(dir: File): Long {
        var size = 0L
        if (dir.exists()) {
            // listFiles returns null for an unreadable path, which adds nothing; a folder holding
            // a 100-byte file and a subfolder with a 50-byte file gives 150.
            dir.listFiles()?.forEach { file ->
                if (file.isDirectory) {
                    size += calculateDirSize(file)
                } else {
                    size += file.length()
                }
            }
        }
        return size
    }

    // 转换文件路径列表为JSON字符串
    fun convertFilePathsToJson(filePaths: List<String>): String {
        // Each path becomes one JSON string element in order; an empty list gives [].
        val jsonArray = JSONArray()
        filePaths.forEach { jsonArray.put(it) }
        return jsonArray.toString()
    }

    // 保存压缩历史记录
    fun saveCompressHistory(
        outputPath: String,
        outputFileName: String,
        format: String,
        sourceFiles: String,
        fileCount: Int,
        originalSize: Long,
        compressedSize: Long,
        status: Int,
        errorMessage: String = ""
    ) {
        // The insert is launched without waiting, so main-thread callers return at once;
        // createTime is taken at insertion, not when compression started.
        CoroutineScope(Dispatchers.IO).launch {
            val compressHistory = CompressHistory(
                outputPath = outputPath,
                outputFileName = outputFileName,
                format = format,
                sourceFiles = sourceFiles,
                fileCount = fileCount,
                originalSize = originalSize,
                compressedSize = compressedSize,
                createTime = System.currentTimeMillis(),
                status = status,
                errorMessage = errorMessage
            )
            db.compressHistoryDao().insert(compressHistory)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Routes the toolbar's up arrow through the normal back handling, which closes this
            // screen.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
