/*
 * Extracts an archive of a named type from a stream into a directory and reports to a callback on
 * the main thread. The whole stream is buffered and parsed twice with Commons Compress: the first
 * pass counts entries and the second writes them. Every callback is posted through a main-looper
 * Handler, so it runs later rather than inline. Extracted file paths are appended to the caller's
 * list, and onSuccess receives that list.
 */
package com.zennetec.jysbzip.utils

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import org.apache.commons.compress.archivers.ArchiveEntry
import org.apache.commons.compress.archivers.ArchiveStreamFactory
import org.apache.commons.compress.utils.IOUtils

/**
 * 从流中提取档案文件。
 * @param archiveType 档案类型
 * @param inputStream 输入流
 * @param extractToDir 提取到的目录
 * @param decompressionCallback 解压回调
 * @param filesList 已提取文件路径列表
 * @return 完成回调是否已投递到主线程
 */
@Throws(Exception::class)
suspend fun DecompressionUtils.extractArchiveFromStream(
    archiveType: String,
    inputStream: InputStream,
    extractToDir: File,
    decompressionCallback: DecompressionUtils.DecompressionCallback,
    filesList: MutableList<String>
): Boolean {
    // The first pass only counts entries, so onStart and onProgress can report a total. The data
    // is read into memory once, so both passes can read it.
    try {
        // Buffering all bytes lets a second archive stream be built over the same data, so memory
        // use grows with the archive's size.
        val data = inputStream.readBytes()
        // 第一次打开流，统计条目总数
        val archiveInputStream = ArchiveStreamFactory()
            .createArchiveInputStream(archiveType, ByteArrayInputStream(data))
        var entry: ArchiveEntry? = archiveInputStream.nextEntry
        var totalFiles = 0
        while (entry != null) {
            totalFiles++
            entry = archiveInputStream.nextEntry
        }
        archiveInputStream.close()

        // 第二次打开流用于实际提取文件
        val bufferedInputStream =
            BufferedInputStream(ByteArrayInputStream(data))
        val entryInputStream = ArchiveStreamFactory()
            .createArchiveInputStream(archiveType, bufferedInputStream)
        val handler = Handler(Looper.getMainLooper())
        // totalFiles counts every entry, directories included, so onStart and each onProgress
        // report the same total.
        handler.post { decompressionCallback.onStart(totalFiles) }
        var currentProgress = 0
        entry = entryInputStream.nextEntry
        val targetDirPath = extractToDir.canonicalPath
        while (entry != null) {
            currentProgress++
            val fileName = entry.name
            // This copies the count into a val, so each posted lambda reports its own position and
            // not a later value of currentProgress.
            val index = currentProgress
            Handler(Looper.getMainLooper()).post {
                decompressionCallback.onProgress(
                    fileName,
                    index,
                    totalFiles
                )
            }
            val outputFile = File(extractToDir, entry.name)
            // 跳过会写到目标目录之外的条目
            val outputPath = outputFile.canonicalPath
            // Canonical paths resolve "..", so an entry named "../x" lands outside targetDirPath
            // and is skipped after its onProgress was already posted. The separator suffix stops a
            // sibling such as "/out2" from passing a bare "/out" prefix check.
            if (outputPath != targetDirPath && !outputPath.startsWith(targetDirPath + File.separator)) {
                entry = entryInputStream.nextEntry
                continue
            }
            if (entry.isDirectory) {
                outputFile.mkdirs()
            } else {
                outputFile.parentFile?.mkdirs()
                BufferedOutputStream(FileOutputStream(outputFile)).use { outputStream ->
                    IOUtils.copy(entryInputStream, outputStream)
                    // Only regular files are recorded; directories never enter filesList.
                    filesList.add(outputFile.absolutePath)
                }
            }
            entry = entryInputStream.nextEntry
        }
        entryInputStream.close()
        // The result says whether Handler.post queued onSuccess, not whether the callback has run.
        return Handler(Looper.getMainLooper()).post(
            Runnable {
                decompressionCallback.onSuccess(
                    extractToDir.absolutePath, filesList
                )
            }
        )
    } catch (e: Exception) {
        Log.e(
            "DecompressionUtils",
            "从 $archiveType 解压失败", e
        )
        // The exception is logged and rethrown, so the caller handles the failure, and callbacks
        // already posted still run.
        throw e
    }
}
