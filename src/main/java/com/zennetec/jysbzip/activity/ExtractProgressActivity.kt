/*
 * Shows progress while one archive is extracted into a target directory, then reports how it
 * ended. Callers launch it through start, which puts the archive path and target directory into
 * the Intent. onCreate reads those plus optional overwrite, delete and selected-path extras, then
 * builds the views and starts extraction. ZipUtils.extractZipFile runs on the IO dispatcher, and
 * each callback switches back to the main thread to update the views. Cancelling or destroying the
 * activity cancels the extraction job.
 */
package com.zennetec.jysbzip.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.utils.ZipUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExtractProgressActivity : AppCompatActivity() {

    private lateinit var tvTitle: TextView
    private lateinit var tvCurrentFile: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var tvProgress: TextView
    private lateinit var tvFileCount: TextView
    private lateinit var btnCancel: Button

    private var zipFilePath = ""
    private var targetDirectory = ""
    private var overwriteFiles = true
    private var deleteArchive = false
    /**
     * Null means no selection was passed; the value is forwarded unchanged to
     * ZipUtils.extractZipFile.
     */
    private var selectedPaths: List<String>? = null
    /**
     * Kept so cancelExtraction and onDestroy can cancel the coroutine started in startExtraction.
     */
    private var extractJob: Job? = null

    companion object {
        private const val EXTRA_ZIP_FILE_PATH = "compressed_file_path"
        private const val EXTRA_TARGET_DIRECTORY = "destination_path"

        /**
         * Only the two path extras are set here, so this entry point leaves overwriteFiles true,
         * deleteArchive false and selectedPaths null.
         */
        fun start(context: Context, zipFilePath: String, targetDirectory: String) {
            val intent = Intent(context, ExtractProgressActivity::class.java).apply {
                putExtra(EXTRA_ZIP_FILE_PATH, zipFilePath)
                putExtra(EXTRA_TARGET_DIRECTORY, targetDirectory)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extract_progress)

        // Missing extras become empty strings so the single check below can reject them.
        zipFilePath = intent.getStringExtra(EXTRA_ZIP_FILE_PATH) ?: ""
        targetDirectory = intent.getStringExtra(EXTRA_TARGET_DIRECTORY) ?: ""
        overwriteFiles = intent.getBooleanExtra("overwrite_files", true)
        deleteArchive = intent.getBooleanExtra("delete_archive", false)
        selectedPaths = intent.getStringArrayListExtra("selected_paths")

        // Returning before initViews leaves the lateinit views unassigned, so nothing after this
        // point may touch them.
        if (zipFilePath.isEmpty() || targetDirectory.isEmpty()) {
            finish()
            return
        }

        initViews()
        startExtraction()
    }

    private fun initViews() {
        tvTitle = findViewById(R.id.tv_title)
        tvCurrentFile = findViewById(R.id.tv_current_file)
        progressBar = findViewById(R.id.progress_bar)
        tvProgress = findViewById(R.id.tv_progress)
        tvFileCount = findViewById(R.id.tv_file_count)
        btnCancel = findViewById(R.id.btn_cancel)

        // Only the file name is shown; for example, a path ending in /a/b.zip shows b.zip.
        val file = File(zipFilePath)
        tvTitle.text = file.name

        btnCancel.setOnClickListener {
            cancelExtraction()
        }
    }

    private fun startExtraction() {
        // The coroutine starts on the main thread so the views can be reset before any work
        // begins.
        extractJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                progressBar.progress = 0
                tvProgress.text = "0%"
                tvCurrentFile.text = ""
                tvFileCount.text = "准备中..."

                // Suspends this coroutine until extractZipFile returns, which keeps file I/O off
                // the main thread.
                withContext(Dispatchers.IO) {
                    ZipUtils.extractZipFile(zipFilePath, targetDirectory, object : ZipUtils.ExtractionCallback {
                        override fun onStarted(totalFiles: Int) {
                            // Callbacks arrive on the IO side, so each one posts its view update
                            // to the main dispatcher.
                            CoroutineScope(Dispatchers.Main).launch {
                                updateUIInternal("", 0, totalFiles, 0)
                            }
                        }

                        override fun onProgress(
                            currentFile: String,
                            extractedFiles: Int,
                            totalFiles: Int,
                            progressPercent: Int
                        ) {
                            CoroutineScope(Dispatchers.Main).launch {
                                updateUIInternal(currentFile, extractedFiles, totalFiles, progressPercent)
                            }
                        }

                        override fun onCompleted() {
                            CoroutineScope(Dispatchers.Main).launch {
                                onExtractionCompletedInternal()
                            }
                        }

                        override fun onError(message: String) {
                            CoroutineScope(Dispatchers.Main).launch {
                                showErrorInternal(message)
                            }
                        }
                    }, overwriteFiles, selectedPaths)
                }
            } catch (e: Exception) {
                // Exceptions thrown by extractZipFile land here rather than in onError, but the
                // message is shown in the same way.
                withContext(Dispatchers.Main) {
                    showErrorInternal("解压失败: ${e.message}")
                }
            }
        }
    }

    /**
     * 更新 UI（内部方法，在主线程调用）
     */
    private fun updateUIInternal(currentFile: String, extractedFiles: Int, totalFiles: Int, progressPercent: Int) {
        tvCurrentFile.text = currentFile
        // The percent goes straight to the bar and its label; for example, 45 sets the bar to 45
        // and the label to 45%.
        progressBar.progress = progressPercent
        tvProgress.text = "${progressPercent}%"
        tvFileCount.text = "已解压: $extractedFiles / $totalFiles 个文件"
    }

    /**
     * 解压完成（内部方法，在主线程调用）
     */
    private fun onExtractionCompletedInternal() {
        // The archive is removed only after extraction completes and only when the delete_archive
        // extra was true.
        if (deleteArchive) File(zipFilePath).delete()
        // Sets the result before the user closes the screen, so a caller that started this
        // activity for a result sees success.
        setResult(RESULT_OK)
        tvProgress.text = "100%"
        progressBar.progress = 100
        tvCurrentFile.text = "解压完成"
        btnCancel.text = "完成"
        // Replaces the cancel listener, so after completion the button only closes the screen.
        btnCancel.setOnClickListener {
            finish()
        }
    }

    /**
     * 显示错误（内部方法，在主线程调用）
     */
    private fun showErrorInternal(message: String) {
        // The error reuses the current-file line, and the progress views keep their last values.
        tvCurrentFile.text = message
        btnCancel.text = "关闭"
        btnCancel.setOnClickListener {
            finish()
        }
    }

    private fun cancelExtraction() {
        // Cancels the job first, because finish alone does not stop the coroutine.
        extractJob?.cancel()
        finish()
    }

    override fun onDestroy() {
        // Covers every other way the activity goes away. The safe call handles the early finish in
        // onCreate, where no job was started.
        extractJob?.cancel()
        super.onDestroy()
    }
}
