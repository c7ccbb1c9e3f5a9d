/*
 * Unpacks a ZIP file into outputDir on the IO dispatcher in two sequential passes over the stream:
 * the first counts entries, the second writes them. Each stage reaches the callback through a
 * main-looper post: onStart, then onProgress per entry, then onSuccess or onError. The returned
 * Boolean comes from the final Handler.post, not from the extraction outcome.
 */
package com.zennetec.jysbzip.utils

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream
import org.apache.commons.compress.utils.IOUtils

/**
 * ZIP解压实现
 */
internal suspend fun decompressZip(sourceFile: File, callback: DecompressionUtils.DecompressionCallback, outputDir: File): Boolean = withContext(Dispatchers.IO) {
    // Only regular files written to disk are listed here, as absolute paths.
    val extractedFiles = mutableListOf<String>()
    var totalEntries = 0
    var processedEntries = 0
    
    try {
        // 先计算总条目数
        ZipArchiveInputStream(BufferedInputStream(FileInputStream(sourceFile))).use { zipIn ->
            while (zipIn.nextZipEntry != null) {
                totalEntries++
            }
        }
        
        // The count covers every entry, including directory entries and any that are later
        // skipped. An archive with no entries reports 0 and succeeds with an empty list.
        Handler(Looper.getMainLooper()).post {
            callback.onStart(totalEntries)
        }
        
        ZipArchiveInputStream(BufferedInputStream(FileInputStream(sourceFile))).use { zipIn ->
            var entry: ZipArchiveEntry? = zipIn.nextZipEntry
            while (entry != null) {
                val fileName = entry.name
                processedEntries++
                val index = processedEntries
                
                // The lambda reads index, not processedEntries, so a delayed post still reports
                // the number this entry had.
                Handler(Looper.getMainLooper()).post {
                    callback.onProgress(fileName, index, totalEntries)
                }
                
                // An entry like "dir/../../b" canonicalizes outside outputDir and is passed over.
                // Requiring the separator also rejects a path equal to outputDir.
                val outputFile = File(outputDir, fileName)
                
                // Skip entries that would land outside the output directory
                if (!outputFile.canonicalPath.startsWith(outputDir.canonicalPath + File.separator)) {
                    entry = zipIn.nextZipEntry
                    continue
                }
                
                // zipIn yields only the current entry's data to IOUtils.copy. Files at an existing
                // path are truncated and replaced.
                if (entry.isDirectory) {
                    outputFile.mkdirs()
                } else {
                    // 确保父目录存在
                    outputFile.parentFile?.mkdirs()
                    
                    // 写入文件
                    BufferedOutputStream(FileOutputStream(outputFile)).use { outputStream ->
                        IOUtils.copy(zipIn, outputStream)
                    }
                    
                    extractedFiles.add(outputFile.absolutePath)
                }
                
                entry = zipIn.nextZipEntry
            }
        }
        Handler(Looper.getMainLooper()).post {
            callback.onSuccess(outputDir.absolutePath, extractedFiles)
        }
    } catch (e: Exception) {
        // Earlier extracted files are kept, and onError may follow an onStart already posted.
        Log.e("DecompressionUtils", "解压ZIP文件失败", e)
        Handler(Looper.getMainLooper()).post {
            callback.onError("解压ZIP文件失败: ${e.message}", e)
        }
    }
}
