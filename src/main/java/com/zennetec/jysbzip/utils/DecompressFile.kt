/*
 * Checks an archive path and an output folder, then hands the archive to the DecompressionUtils
 * routine for its detected type and reports every outcome through the callback. Exceptions that
 * escape a branch are logged and reported as onError instead of reaching the caller.
 */
package com.zennetec.jysbzip.utils

import android.util.Log

import java.io.File

suspend fun decompressFile(
    sourceFilePath: String,
    callback: DecompressionUtils.DecompressionCallback,
    outputPath: String
) {
    try {
        val sourceFile = File(sourceFilePath)
        // Rejects a missing or unreadable source before the output directory is created, so a bad
        // input leaves nothing behind.
        if (!sourceFile.exists() || !sourceFile.canRead()) {
            callback.onError("源文件不存在或无法读取")
            return
        }

        val outputDir = File(outputPath)
        if (!outputDir.exists()) {
            // Also creates missing parents; an existing folder is reused and its contents stay.
            outputDir.mkdirs()
        }

        // This also catches a failed mkdirs, whose result is ignored, and an output path that
        // already exists as a regular file.
        if (!outputDir.isDirectory) {
            callback.onError("输出路径不是一个目录")
            return
        }

        // 检测文件类型并调用相应的解压方法
        val archiveType = DecompressionUtils.getArchiveType(sourceFilePath)

        // Each branch passes the same callback, so progress and success come from the chosen
        // DecompressionUtils routine.
        when (archiveType) {
            DecompressionUtils.ArchiveType.ZIP -> {
                // ZIP文件
                DecompressionUtils.decompressZip(sourceFile, outputDir, callback)
            }
            DecompressionUtils.ArchiveType.RAR -> {
                // RAR文件 - 使用JunRar库
                try {
                    // Exceptions here get a RAR-specific message. ZIP, 7Z, TAR and GZ failures go
                    // to the outer catch, which logs them and reports a generic message.
                    DecompressionUtils.decompressRar(sourceFile, outputDir, callback)
                } catch (e: Exception) {
                    callback.onError("解压RAR文件失败: ${e.message}。请确保已添加JunRar库依赖。", e)
                }
            }
            DecompressionUtils.ArchiveType.SEVEN_Z -> {
                // 7Z文件
                DecompressionUtils.decompress7z(sourceFile, outputDir, callback)
            }
            DecompressionUtils.ArchiveType.TAR -> {
                // TAR文件
                DecompressionUtils.decompressTar(sourceFile, outputDir, callback)
            }
            DecompressionUtils.ArchiveType.GZ -> {
                // GZIP文件
                DecompressionUtils.decompressGzip(sourceFile, outputDir, callback)
            }
            else -> {
                // 通用方法作为后备
                try {
                    // Types that getArchiveType does not map to a branch go to decompressGeneric,
                    // whose exceptions are reported as an unsupported format rather than as the
                    // generic failure.
                    DecompressionUtils.decompressGeneric(sourceFile, outputDir, callback)
                } catch (e: Exception) {
                    callback.onError("不支持的压缩格式或解压失败", e)
                }
            }
        }
    } catch (e: Exception) {
        // Logged under the DecompressionUtils tag before the message is forwarded.
        Log.e("DecompressionUtils", "解压文件失败", e)
        callback.onError("解压文件失败: ${e.message}", e)
    }
}
