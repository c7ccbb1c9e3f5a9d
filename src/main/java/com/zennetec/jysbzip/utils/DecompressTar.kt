/*
 * Extracts a TAR file into outputDir on the IO dispatcher by reading the archive twice: once to
 * count entries, then once to write them. Progress goes to the callback through posts to the main
 * looper, in the order onStart, one onProgress per entry, then onSuccess or onError. The Boolean
 * returned is the result of the last Handler.post call, not whether extraction succeeded.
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
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.utils.IOUtils

/**
 * TAR解压实现
 */
internal suspend fun decompressTar(sourceFile: File, callback: DecompressionUtils.DecompressionCallback, outputDir: File) : Boolean = withContext(Dispatchers.IO) {
    // Collects absolute paths of regular files only; directories and skipped entries are left out.
    val extractedFiles = mutableListOf<String>()
    var totalEntries = 0
    var processedEntries = 0
    
    try {
        // 先计算总条目数
        TarArchiveInputStream(BufferedInputStream(FileInputStream(sourceFile))).use { tarIn ->
            while (tarIn.nextTarEntry != null) {
                totalEntries++
            }
        }
        
        // Posted after counting, so the total includes directories and entries later skipped. An
        // empty archive gives 0, then onSuccess with an empty list.
        Handler(Looper.getMainLooper()).post {
            callback.onStart(totalEntries)
        }
        
        TarArchiveInputStream(BufferedInputStream(FileInputStream(sourceFile))).use { tarIn ->
            var entry: TarArchiveEntry? = tarIn.nextTarEntry
            while (entry != null) {
                val fileName = entry.name
                processedEntries++
                val index = processedEntries
                
                // index is a fixed copy of processedEntries, because this lambda runs later and a
                // captured var could have grown by then.
                Handler(Looper.getMainLooper()).post {
                    callback.onProgress(fileName, index, totalEntries)
                }
                
                // A name like "../a.txt" resolves outside outputDir and is skipped below, though
                // it still counted as progress. A name that resolves to outputDir itself is also
                // skipped, since the trailing separator is required.
                val outputFile = File(outputDir, fileName)
                
                // Skip entries that would land outside the output directory
                if (!outputFile.canonicalPath.startsWith(outputDir.canonicalPath + File.separator)) {
                    entry = tarIn.nextTarEntry
                    continue
                }
                
                // For a file, IOUtils.copy stops at the end of the current entry, so each file
                // gets only that entry's bytes, and any existing file is overwritten.
                if (entry.isDirectory) {
                    outputFile.mkdirs()
                } else {
                    // 确保父目录存在
                    outputFile.parentFile?.mkdirs()
                    
                    // 写入文件
                    BufferedOutputStream(FileOutputStream(outputFile)).use { outputStream ->
                        IOUtils.copy(tarIn, outputStream)
                    }
                    
                    extractedFiles.add(outputFile.absolutePath)
                }
                
                entry = tarIn.nextTarEntry
            }
        }
        Handler(Looper.getMainLooper()).post {
            callback.onSuccess(outputDir.absolutePath, extractedFiles)
        }
    } catch (e: Exception) {
        // Files written before the exception stay on disk, and onStart may already have been
        // delivered.
        Log.e("DecompressionUtils", "解压TAR文件失败", e)
        Handler(Looper.getMainLooper()).post {
            callback.onError("解压TAR文件失败: ${e.message}", e)
        }
    }
}
