/*
 * Lets the user extract one archive, whose path arrives as the "filePath" intent extra, into a
 * chosen folder, and records each attempt in the database. onCreate checks the path and opens the
 * database, then setupUI fills in the name, size and default destination and wires up the buttons.
 * Pressing start works out the destination, asks for confirmation when that folder already holds
 * files, and calls startExtraction. That method shows a progress dialog and runs
 * DecompressionUtils.decompressFile in a main-thread coroutine, whose callback updates the dialog
 * and writes a history row with status 0 on success or 1 on failure. The job and dialog are kept
 * in fields so the cancel action and onDestroy can stop and close them.
 */
package com.zennetec.jysbzip.activity

import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.zennetec.jysbzip.databinding.ActivityExtractBinding
import com.zennetec.jysbzip.db.AppDatabase
import com.zennetec.jysbzip.dialog.ExtractProgressDialog
import com.zennetec.jysbzip.model.ExtractHistory
import com.zennetec.jysbzip.utils.DecompressionUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExtractActivity : AppCompatActivity() {

    private lateinit var binding: ActivityExtractBinding
    /**
     * Set in onCreate only after the path check passes, and read later by saveExtractHistory.
     */
    lateinit var db: AppDatabase
    /**
     * Holds the archive path for the activity's lifetime; setupUI, startExtraction and the
     * callbacks each reopen it as a File.
     */
    var filePath: String = ""
    /**
     * Kept so the progress dialog's cancel action and onDestroy can cancel the running extraction.
     */
    private var extractJob: Job? = null
    var extractProgressDialog: ExtractProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExtractBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 获取传入的文件路径
        filePath = intent.getStringExtra("filePath") ?: ""
        // The elvis operator above turns a missing extra into "", so a missing path and an empty
        // path both close the activity before the database or UI is touched.
        if (filePath.isEmpty()) {
            Toast.makeText(this, "无效的文件路径", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // 初始化数据库
        db = AppDatabase.getInstance(this)

        // 设置UI
        setupUI()
    }

    private fun setupUI() {
        val file = File(filePath)
        // The return after finish() keeps the listeners from being set up for a file that is gone,
        // because finish() alone does not stop the rest of this method.
        if (!file.exists()) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // 显示文件名和大小
        binding.fileNameTv.text = file.name
        binding.fileSizeTv.text = formatFileSize(file.length())

        // 设置默认解压路径
        val defaultOutputPath = getDefaultOutputPath(file)
        binding.extractPathEt.setText(defaultOutputPath.absolutePath)

        // 返回按钮点击事件
        binding.backBtn.setOnClickListener {
            finish()
        }

        // 开始解压按钮点击事件
        binding.startExtractBtn.setOnClickListener {
            // 不创建文件夹时直接解压到所填目录的上一级
            val outputPath = binding.extractPathEt.text.toString().let { if (binding.createDirCb.isChecked) it else File(it).parent ?: it }
            if (outputPath.isEmpty()) {
                Toast.makeText(this, "请输入有效的解压路径", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // 检查输出目录是否已存在且非空
            val outputDir = File(outputPath)
            // list() returns null when the path is not a readable directory, and "== true" treats
            // that as empty, so no prompt is shown. Both branches pass the overwrite option.
            if (outputDir.exists() && outputDir.list()?.isNotEmpty() == true) {
                AlertDialog.Builder(this)
                    .setTitle("目录已存在")
                    .setMessage("解压目录已存在且不为空，是否覆盖现有文件？")
                    .setPositiveButton("覆盖") { _, _ ->
                        startExtraction(outputPath, binding.overwriteCb.isChecked)
                    }
                    .setNegativeButton("取消", null)
                    .show()
            } else {
                startExtraction(outputPath, binding.overwriteCb.isChecked)
            }
        }
    }

    /**
     * Only the last extension is removed, so "data.tar.gz" gives a folder named "data.tar" inside
     * the public Downloads directory.
     */
    private fun getDefaultOutputPath(file: File): File {
        // 默认解压到下载目录中与压缩包同名的文件夹
        return File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), file.nameWithoutExtension)
    }

    /**
     * Shows whole units only, because the division is on integers: 1536 gives "1 KB" and 5,000,000
     * gives "4 MB". Negative sizes fall into the first branch.
     */
    private fun formatFileSize(size: Long): String {
        return when {
            size < 1024 -> "$size B"
            size < 1024 * 1024 -> "${size / 1024} KB"
            size < 1024 * 1024 * 1024 -> "${size / (1024 * 1024)} MB"
            else -> "${size / (1024 * 1024 * 1024)} GB"
        }
    }

    private fun startExtraction(outputPath: String, overwrite: Boolean) {
        // 创建输出目录
        val outputDir = File(outputPath)
        // mkdirs also creates any missing parent folders of a typed path that does not exist yet.
        if (!outputDir.exists()) {
            outputDir.mkdirs()
        }

        // 显示进度对话框
        extractProgressDialog = ExtractProgressDialog(this, onCancelListener = {
            // 取消解压
            extractJob?.cancel()
            extractProgressDialog = null
        })
        extractProgressDialog?.show()

        // 获取源文件信息
        val sourceFile = File(filePath)
        // Size and name are read before extraction starts, so history rows keep the archive's
        // values even when the delete-after option removes it on success.
        val fileSize = sourceFile.length()
        val fileName = sourceFile.name

        // 开始解压
        extractJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                binding.progressLayout.visibility = View.VISIBLE
                DecompressionUtils.decompressFile(
                    this@ExtractActivity,
                    filePath,
                    outputPath,
                    object : DecompressionUtils.DecompressionCallback {
                        override fun onStart(totalEntries: Int) {
                            extractProgressDialog?.setTotalEntries(totalEntries)
                        }

                        override fun onProgress(currentEntry: String, entryIndex: Int, totalEntries: Int) {
                            extractProgressDialog?.updateProgress(currentEntry, entryIndex)
                        }

                        // Writing the history row and closing the dialog run in separate
                        // coroutines, so the row is saved independently of the 1.5 second wait
                        // before finish().
                        override fun onSuccess(outputPath: String, extractedFiles: List<String>) {
                            extractProgressDialog?.setCompleted(outputPath)
                            // 解压成功后按选项删除压缩包
                            if (binding.deleteAfterCb.isChecked) sourceFile.delete()

                            var totalExtractedSize = 0L

                            // 保存解压历史记录
                            CoroutineScope(Dispatchers.IO).launch {
                                try {
                                    // 计算解压后的总大小
                                    val outputDir = File(outputPath)
                                    // Sums the whole output folder, so files that were already
                                    // there before this extraction are counted too.
                                    totalExtractedSize = calculateDirSize(outputDir)

                                    // 记录成功的解压任务
                                    saveExtractHistory(
                                        filePath, fileName, outputPath,
                                        fileSize, totalExtractedSize,
                                        0
                                    )
                                } catch (e: Exception) {
                                    Log.e("ExtractActivity", "计算解压后大小失败", e)
                                }
                            }

                            // 延迟后自动关闭对话框并Toast提示
                            CoroutineScope(Dispatchers.Main).launch {
                                // Leaves the completed state visible for 1.5 seconds before the
                                // dialog closes and the activity ends.
                                delay(1500)
                                extractProgressDialog?.dismiss()
                                extractProgressDialog = null
                                Toast.makeText(
                                    this@ExtractActivity,
                                    "解压完成，共解压 ${extractedFiles.size} 个文件",
                                    Toast.LENGTH_SHORT
                                ).show()
                                finish()
                            }
                        }

                        // Unlike success, the dialog stays open showing the error and the activity
                        // is not finished. A row is saved with status 1, extracted size 0 and the
                        // message.
                        override fun onError(message: String, exception: Exception?) {
                            extractProgressDialog?.setError(message)
                            Log.e("ExtractActivity", "解压失败: $message", exception)

                            // 记录失败的解压任务
                            CoroutineScope(Dispatchers.IO).launch {
                                saveExtractHistory(
                                    filePath, fileName, outputPath,
                                    fileSize, 0,
                                    1, message
                                )
                            }
                        }
                    },
                    overwrite
                )
            } catch (e: Exception) {
                // Catches exceptions thrown out of decompressFile itself, as opposed to errors it
                // reports through onError. These are also saved with status 1.
                extractProgressDialog?.setError("解压过程中发生错误: ${e.message}")
                Log.e("ExtractActivity", "解压任务异常", e)

                // 记录异常的解压任务
                CoroutineScope(Dispatchers.IO).launch {
                    // A null exception message is stored as a fixed fallback text, so the row
                    // never gets a null message.
                    val errorMessage = e.message ?: "未知错误"
                    saveExtractHistory(
                        filePath, fileName, outputPath,
                        fileSize, 0, 1, errorMessage
                    )
                }
            }
            finally {
                // Runs on every exit path, including cancellation, so the inline progress layout
                // is hidden once the job ends.
                binding.progressLayout.visibility = View.GONE
            }
        }
    }

    // 计算目录大小
    fun calculateDirSize(dir: File): Long {
        // Adds up file lengths recursively under dir. A missing path counts as 0, and so does any
        // path whose listFiles() returns null, such as a plain file passed as dir.
        var size: Long = 0
        if (dir.exists()) {
            val files = dir.listFiles()
            if (files != null) {
                for (file in files) {
                    size += if (file.isDirectory) {
                        calculateDirSize(file)
                    } else {
                        file.length()
                    }
                }
            }
        }
        return size
    }

    // 保存解压历史记录
    suspend fun saveExtractHistory(
        sourcePath: String,
        fileName: String,
        destPath: String,
        fileSize: Long,
        extractedSize: Long,
        status: Int,
        errorMessage: String = ""
    ) {
        // Switches to IO itself, so callers may invoke it from any dispatcher. The timestamp is
        // taken when the row is built, not when extraction began. Every caller here passes status
        // 0 for success and 1 for failure.
        withContext(Dispatchers.IO) {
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

    override fun onDestroy() {
        super.onDestroy()
        // Only extractJob is cancelled here. The history and delayed-close coroutines started from
        // the callbacks run in their own scopes and are not affected.
        extractJob?.cancel()
        extractProgressDialog?.dismiss()
        extractProgressDialog = null
    }
}
