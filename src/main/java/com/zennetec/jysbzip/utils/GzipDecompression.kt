/*
 * Decompresses one gzip file into outputDir on the IO dispatcher and reports through a
 * DecompressionCallback whose calls are posted to the main looper. The gzip stream is copied to a
 * single file named after the input without its suffix. When that name ends in .tar,
 * DecompressionUtils.decompressTar unpacks it through an inner callback that forwards progress,
 * swaps the path list and records failure. The shared extractedFiles list and tarFailed flag carry
 * that outcome to the final posted onSuccess. The Boolean result is whatever the last Handler.post
 * returned.
 */
package com.zennetec.jysbzip.utils

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.zennetec.jysbzip.utils.DecompressionUtils.DecompressionCallback

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream
import org.apache.commons.compress.utils.IOUtils

/**
 * 解压GZIP格式文件
 * 
 * @param gzipFile GZIP文件
 * @param outputDir 输出目录
 * @param callback 解压回调
 * @return 回调是否成功投递到主线程
 */
internal suspend fun decompressGzip(
    gzipFile: File,
    outputDir: File,
    callback: DecompressionCallback
): Boolean = withContext(Dispatchers.IO) {
    // Holds the absolute paths reported by onSuccess, and the inner tar callback rewrites it, so
    // its contents are read only when the final posted block runs.
    val extractedFiles = mutableListOf<String>()
    // Set on the main thread by a failed inner tar, before the outer onSuccess runs there.
    var tarFailed = false
    
    try {
        // Each callback goes through its own post, so the caller sees onStart and then onProgress
        // in queue order on the main thread.
        Handler(Looper.getMainLooper()).post {
            callback.onStart(1) // GZIP只有一个项目
        }
        
        Handler(Looper.getMainLooper()).post {
            // This name drops every case-sensitive ".gz" anywhere in the name, so it can differ
            // from the file written below: "data.tgz" is reported unchanged but written as
            // "data.tar".
            callback.onProgress(gzipFile.name.replace(".gz", ""), 1, 1)
        }
        
        // 创建输出文件，去掉.gz扩展名
        var outputFileName = gzipFile.name
        // The suffix checks ignore case but the cut is by length, so "a.TAR.GZ" becomes "a.TAR"
        // and then takes the tar path; a name with neither suffix is written unchanged.
        if (outputFileName.lowercase().endsWith(".gz")) {
            outputFileName = outputFileName.substring(0, outputFileName.length - 3)
        } else if (outputFileName.lowercase().endsWith(".tgz")) {
            outputFileName = outputFileName.substring(0, outputFileName.length - 4) + ".tar"
        }
        
        val outputFile = File(outputDir, outputFileName)
        
        BufferedInputStream(FileInputStream(gzipFile)).use { bis ->
            GzipCompressorInputStream(bis).use { gzis ->
                BufferedOutputStream(FileOutputStream(outputFile)).use { bos ->
                    IOUtils.copy(gzis, bos)
                    // Recorded only after the copy completes; an exception skips this and goes to
                    // the catch below.
                    extractedFiles.add(outputFile.absolutePath)
                }
            }
        }
        
        // 如果是TAR.GZ文件，需要进一步解压TAR
        if (outputFileName.lowercase().endsWith(".tar")) {
            // The intermediate tar is deleted once this call returns, whether the inner callback
            // reported success or error.
            DecompressionUtils.decompressTar(
                outputFile, 
                outputDir, 
                object : DecompressionCallback {
                    override fun onStart(totalEntries: Int) {}
                    
                    override fun onProgress(currentEntry: String, entryIndex: Int, totalEntries: Int) {
                        Handler(Looper.getMainLooper()).post {
                            callback.onProgress(currentEntry, entryIndex, totalEntries)
                        }
                    }
                    
                    // Tar entries replace the intermediate tar, which is deleted below, in the
                    // list that the outer onSuccess reports.
                    override fun onSuccess(outputPath: String, tarFiles: List<String>) {
                        extractedFiles.remove(outputFile.absolutePath)
                        extractedFiles.addAll(tarFiles)
                    }
                    
                    // Tar errors reach the caller as onError, and the outer onSuccess is skipped.
                    override fun onError(message: String, exception: Exception?) {
                        Log.e("DecompressionUtils", "解压TAR文件失败: $message", exception)
                        tarFailed = true
                        // Called directly rather than posted, so it runs on whatever thread
                        // decompressTar calls onError from.
                        callback.onError(message, exception)
                    }
                }
            )
            
            // 删除中间TAR文件
            outputFile.delete()
        }
        
        // tarFailed is read when this block runs on the main thread, not when it is posted.
        Handler(Looper.getMainLooper()).post {
            if (!tarFailed) callback.onSuccess(outputDir.absolutePath, extractedFiles)
        }
    } catch (e: Exception) {
        Log.e("DecompressionUtils", "解压GZIP文件失败", e)
        
        // Failures in reading, writing or the tar call end here, and the onStart and onProgress
        // posted earlier still run before this onError.
        Handler(Looper.getMainLooper()).post {
            callback.onError("解压GZIP文件失败: ${e.message}", e)
        }
    }
}
