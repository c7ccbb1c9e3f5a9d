/*
 * Guesses an unknown archive's format by probing one buffered stream as ZIP, then TAR, then GZIP,
 * rewinding to a mark between attempts. ZIP and TAR hand the stream to extractArchiveFromStream,
 * which does the reporting. A GZIP payload is written to a temporary file. It is extracted again
 * through decompressTar when it opens as a TAR, and otherwise renamed to the source name without
 * its extension. This path collects output paths in totalFiles and posts onSuccess or onError to
 * the main looper. If no probe matches, the error is logged and posted as onError.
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

import kotlin.io.nameWithoutExtension
import kotlin.io.use

import org.apache.commons.compress.archivers.ArchiveStreamFactory
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream
import org.apache.commons.compress.compressors.CompressorStreamFactory
import org.apache.commons.compress.utils.IOUtils

/**
 * 通用解压方法，尝试解压未知格式的文件
 */
suspend fun decompressGeneric(sourceFile: File, outputDir: File, callback: DecompressionUtils.DecompressionCallback) {
    // Output paths: passed to extractArchiveFromStream, filled by the GZIP path and sent with
    // onSuccess.
    val totalFiles = mutableListOf<String>()
    // Set on the main thread by a failed inner tar, before the onSuccess posted below runs there.
    var tarFailed = false

    try {
        // Every probe below rewinds to the mark. A probe that reads 10000 bytes or more
        // invalidates it, so reset throws and detection moves on to the next format.
        val bis = BufferedInputStream(FileInputStream(sourceFile))

        // 标记输入流，以便于尝试不同格式
        bis.mark(10000) // 标记前10KB，足够检测格式

        // 尝试作为ZIP处理
        try {
            // The factory detects the format from the signature bytes and returns the matching
            // stream type.
            val zipArchiveFactory = ArchiveStreamFactory()
            // Detection reads the signature, so any other format throws here. The returned stream
            // is discarded and the data is re-read from the mark.
            check(zipArchiveFactory.createArchiveInputStream(bis) is ZipArchiveInputStream)
            bis.reset() // 重置到标记位置

            // 调用解压方法
            DecompressionUtils.extractArchiveFromStream("zip", bis, outputDir, callback, totalFiles)
            // Returning here skips the onSuccess post at the end, so this path reports only what
            // extractArchiveFromStream reports.
            return
        } catch (e: Exception) {
            // 不是ZIP，继续尝试其他格式
        }

        // 尝试作为TAR处理
        try {
            // The ZIP probe consumed bytes, so the stream returns to the mark before the TAR
            // probe.
            bis.reset() // 重置到标记位置
            try {
                val tarArchiveFactory = ArchiveStreamFactory()
                // check throws IllegalStateException when detection succeeds with a different
                // archive type.
                check(tarArchiveFactory.createArchiveInputStream(bis) is TarArchiveInputStream)

                // 重置进行实际解压
                bis.reset()
                DecompressionUtils.extractArchiveFromStream("tar", bis, outputDir, callback, totalFiles)
                return
            } catch (e: Exception) {
                bis.reset()
                // Any TAR probe failure ends up in the catch below, which swallows it so GZIP is
                // tried next.
                throw Exception("Not an archive format")
            }
        } catch (e: Exception) {
            // 不是TAR，继续尝试其他格式
        }

        // 尝试作为GZIP处理
        bis.reset() // 重置到标记位置

        try {
            // Marks again at the same start, so the GZIP attempts can rewind with a fresh
            // 10000-byte limit.
            bis.mark(10000) // 标记前10KB，足够检测格式

            // The name is fixed, so an existing file with this name in the output directory is
            // overwritten.
            val tempFile = File(outputDir, "temp_decompressed")
            try {
                val gzipFactory = CompressorStreamFactory()
                // Creating the stream reads the GZIP header and throws for non-GZIP data, which
                // leads to the catch below.
                gzipFactory.createCompressorInputStream("gz", bis)
                bis.reset() // 重置到标记位置
                // The whole decompressed payload is copied into tempFile before any TAR check.
                BufferedOutputStream(FileOutputStream(tempFile)).use { out ->
                    bis.reset()
                    // A second stream is opened because the probe stream has already consumed
                    // header bytes.
                    gzipFactory.createCompressorInputStream("gz", bis).use { input ->
                        IOUtils.copy(input, out)
                    }
                }

                // 检查解压后的内容是否还是TAR
                if (tempFile.name.endsWith(".tar") || tempFile.length() > 100) {
                    // TAR文件以512字节头部开始，可以通过检测是否能作为TAR打开来判断
                    try {
                        // Reached only for payloads over 100 bytes; a 50-byte payload, for
                        // example, is renamed directly in the else branch.
                        val tarInputStream = BufferedInputStream(FileInputStream(tempFile))
                        // The probe stream is closed by use; a non-TAR payload makes check throw,
                        // which sends control to the rename in the catch.
                        tarInputStream.use { check(ArchiveStreamFactory().createArchiveInputStream(it) is TarArchiveInputStream) }

                        // 作为TAR再次解压
                        val extractCallback = object : DecompressionUtils.DecompressionCallback {
                            // The inner TAR extraction's start is not forwarded to the caller.
                            override fun onStart(totalEntries: Int) {
                                // 不需要额外处理
                            }

                            // Progress is posted to the main looper before it reaches the caller's
                            // callback.
                            override fun onProgress(currentEntry: String, entryIndex: Int, totalEntries: Int) {
                                Handler(Looper.getMainLooper()).post {
                                    callback.onProgress(currentEntry, entryIndex, totalEntries)
                                }
                            }

                            override fun onSuccess(outputPath: String, extractedFiles: List<String>) {
                                // 收集解压出的所有文件
                                for (file in extractedFiles) {
                                    // Inner results are merged so that the final onSuccess lists
                                    // them.
                                    totalFiles.add(file)
                                }
                            }

                            override fun onError(message: String, exception: Exception?) {
                                Log.e("DecompressionUtils", "解压TAR文件失败: $message", exception)
                                // Blocks the final onSuccess, since the caller already received
                                // this onError.
                                tarFailed = true
                                callback.onError(message, exception)
                            }
                        }
                        // Extracts into the same outputDir that holds the temporary file.
                        DecompressionUtils.decompressTar(tempFile, outputDir, extractCallback)

                        // 删除临时文件
                        tempFile.delete()
                    } catch (e: Exception) {
                        // 如果不是TAR，则只是解压了GZIP，保存为不带.gz扩展名的文件
                        val finalFile = File(outputDir, sourceFile.nameWithoutExtension)
                        // The output takes the source name without its last extension, for example
                        // data.gz becomes data.
                        tempFile.renameTo(finalFile)
                        // The single decompressed file becomes the only result of the GZIP path.
                        totalFiles.add(finalFile.absolutePath)
                    }
                } else {
                    // 内容较小时不是TAR，同样保存为不带.gz扩展名的文件
                    totalFiles.add(File(outputDir, sourceFile.nameWithoutExtension).also { tempFile.renameTo(it) }.absolutePath)
                }
            } catch (e: Exception) {
                // 不是GZIP，重置输入流
                tempFile.delete()
                bis.reset()
                // This message reaches the caller inside the text of the outer onError.
                throw Exception("Unsupported compression format")
            }
        } catch (e: Exception) {
            Log.e("DecompressionUtils", "不支持的压缩格式", e)
            // Rethrown so the outer catch posts onError instead of onSuccess.
            throw e
        }

        // 解压完成
        Handler(Looper.getMainLooper()).post {
            // onSuccess carries outputDir's absolute path and every collected output path.
            if (!tarFailed) callback.onSuccess(outputDir.absolutePath, totalFiles)
        }
    } catch (e: Exception) {
        Log.e("DecompressionUtils", "解压文件失败", e)
        // Failures are delivered on the main looper, like onSuccess.
        Handler(Looper.getMainLooper()).post {
            callback.onError("解压文件失败: ${e.message}", e)
        }
    }
}
