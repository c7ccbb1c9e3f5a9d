/*
 * Extracts a ZIP archive into a target directory and reports progress through a caller-supplied
 * callback. The archive is read twice: the first pass counts the selected file entries, and the
 * second pass writes them out. Both passes use the same selection rule. Each entry's path is
 * checked against the target directory before anything is written. Any exception ends the run with
 * onError instead of onCompleted.
 */
package com.zennetec.jysbzip.utils

import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipInputStream
import kotlin.io.use

object ZipUtils {
    
    private const val TAG = "ZipUtils"
    private const val BUFFER_SIZE = 8192
    
    /**
     * The callback is called in this order: onStarted once, then onProgress once for each selected
     * file entry, then onCompleted. onError can replace onCompleted even after onStarted and some
     * progress calls have been made.
     */
    interface ExtractionCallback {
        fun onStarted(totalFiles: Int)
        fun onProgress(currentFile: String, extractedFiles: Int, totalFiles: Int, progressPercent: Int)
        fun onCompleted()
        fun onError(message: String)
    }
    
    /**
     * An entry is selected when its name equals a selected path, or when it lies under a selected
     * path that ends in "/". For example, "docs/" selects "docs/a.txt", while "docs" selects only
     * an entry named exactly "docs". A null or empty list selects every entry.
     */
    fun extractZipFile(zipFilePath: String, targetDirectory: String, callback: ExtractionCallback, overwrite: Boolean = true, selectedPaths: List<String>? = null) {
        // 只解压选中的条目及选中文件夹下的条目；没有选择时解压全部
        fun isSelected(name: String) = selectedPaths.isNullOrEmpty() || selectedPaths.any { name == it || it.endsWith("/") && name.startsWith(it) }
        try {
            // 非ZIP文件(如7z)读不出条目，不当作空压缩包“完成”
            if (!isZipFile(zipFilePath)) throw IllegalArgumentException("不是有效的ZIP文件")
            val zipFile = File(zipFilePath)
            val targetDir = File(targetDirectory)
            
            if (!targetDir.exists()) {
                targetDir.mkdirs()
            }
            
            // 首先计算总文件数
            var totalFiles = 0
            // Counts the selected file entries only, the ones that advance progress below, so
            // the last file reports 100%.
            ZipInputStream(BufferedInputStream(FileInputStream(zipFile))).use { countZis ->
                var countEntry = countZis.nextEntry
                while (countEntry != null) {
                    if (!countEntry.isDirectory && isSelected(countEntry.name)) totalFiles++
                    countZis.closeEntry()
                    countEntry = countZis.nextEntry
                }
            }
            
            callback.onStarted(totalFiles)
            
            // 再次读取ZIP文件进行解压
            ZipInputStream(BufferedInputStream(FileInputStream(zipFile))).use { zis ->
                var zipEntry = zis.nextEntry
                var extractedFiles = 0
                
                while (zipEntry != null) {
                    val entryName = zipEntry.name
                    val outputFile = File(targetDir, entryName)
                    
                    // 防止条目路径逃出目标目录
                    val targetPath = targetDir.canonicalPath
                    val outputPath = outputFile.canonicalPath
                    // This runs for every entry, selected or not, so an unselected escaping entry
                    // still aborts the run. Adding the separator keeps a sibling such as "/out2"
                    // from passing as a child of "/out".
                    if (outputPath != targetPath && !outputPath.startsWith(targetPath + File.separator)) {
                        throw SecurityException("Illegal entry path: $entryName")
                    }
                    
                    // Skipped entries are still drained by closeEntry below.
                    if (!isSelected(entryName)) {
                        // 未选中的条目跳过
                    } else if (zipEntry.isDirectory) {
                        outputFile.mkdirs()
                    } else {
                        // 确保父目录存在
                        outputFile.parentFile?.mkdirs()
                        
                        // 写入文件；不覆盖时保留已存在的文件
                        if (overwrite || !outputFile.exists()) FileOutputStream(outputFile).use { fos ->
                            BufferedOutputStream(fos, BUFFER_SIZE).use { bos ->
                                val buffer = ByteArray(BUFFER_SIZE)
                                var bytesRead: Int
                                
                                while (zis.read(buffer).also { bytesRead = it } > 0) {
                                    bos.write(buffer, 0, bytesRead)
                                }
                            }
                        }
                        
                        // A file that is kept because overwrite is false still counts toward
                        // progress.
                        extractedFiles++
                        val progressPercent = (extractedFiles * 100) / totalFiles
                        callback.onProgress(entryName, extractedFiles, totalFiles, progressPercent)
                    }
                    
                    zis.closeEntry()
                    zipEntry = zis.nextEntry
                }
            }
            
            callback.onCompleted()
            
        } catch (e: Exception) {
            // The exception is not rethrown, so callers learn of a failure only through onError.
            Log.e(TAG, "解压文件失败: ${e.message}", e)
            callback.onError("解压文件失败: ${e.message}")
        }
    }
    
    fun isZipFile(filePath: String): Boolean {
        return try {
            val file = File(filePath)
            if (!file.exists() || !file.isFile) return false
            
            // The check passes only if a first entry can be read; any exception during the read
            // yields false.
            ZipInputStream(BufferedInputStream(FileInputStream(file))).use { zis ->
                zis.nextEntry != null
            }
        } catch (e: Exception) {
            false
        }
    }
}
