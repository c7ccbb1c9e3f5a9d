/*
 * Extracts archives on the IO dispatcher and reports each stage through a DecompressionCallback
 * whose calls are posted to the main looper, and separately hands a file to other apps through a
 * system chooser. decompressFile is the entry point: it checks the source, creates the output
 * directory, picks a format from the file suffix with getArchiveType and dispatches to an
 * extractor. ZIP, RAR, TAR and GZ go to package-level functions, while 7Z, BZ2 and XZ use members
 * of this object. The member extractors count entries before writing so onStart can report a
 * total. They pass every archive entry name through resolveEntryFile, which rejects paths that
 * resolve outside the output directory.
 */
package com.zennetec.jysbzip.utils

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import com.github.junrar.Junrar

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.GZIPInputStream
import java.util.zip.ZipInputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.apache.commons.compress.archivers.ArchiveStreamFactory
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.compressors.CompressorStreamFactory

/**
 * 解压缩工具类，支持多种格式的解压缩
 */
object DecompressionUtils {
    /**
     * Log tag shared by every Log.e call in this object.
     */
    private const val TAG = "DecompressionUtils"
    /**
     * Chunk size in bytes for the copy loops; a 20,000-byte entry typically takes reads of 8192,
     * 8192 and 3616 bytes.
     */
    private const val BUFFER_SIZE = 8192
    
    /**
     * 解压缩回调接口
     */
    interface DecompressionCallback {
        /**
         * In this object each callback call is posted from one IO coroutine to the main looper, so
         * onStart, the onProgress calls and the final onSuccess or onError arrive on the UI thread
         * in the order they were posted; for ZIP, 7Z and TAR, totalEntries also counts directory
         * entries.
         */
        fun onStart(totalEntries: Int)
        /**
         * entryIndex is 1-based, so a three-entry archive reports 1/3, 2/3 and 3/3.
         */
        fun onProgress(currentEntry: String, entryIndex: Int, totalEntries: Int)
        /**
         * In the member extractors, extractedFiles lists absolute paths of written files only;
         * directory entries are never added.
         */
        fun onSuccess(outputPath: String, extractedFiles: List<String>)
        /**
         * exception stays null for a missing source, an unsupported suffix, and the BZ2/XZ case
         * where stream extraction returned false.
         */
        fun onError(message: String, exception: Exception? = null)
    }

    /**
     * 压缩文件类型枚举
     */
    enum class ArchiveType {
        /**
         * UNKNOWN is returned for any name matching none of the suffixes in getArchiveType and
         * makes decompressFile report an unsupported format.
         */
        ZIP, RAR, SEVEN_Z, TAR, GZ, BZ2, XZ, UNKNOWN
    }

    /**
     * 打开文件
     * @param context 上下文
     * @param file 文件对象
     */
    fun openFile(context: Context, file: File) {
        // Any failure while building the URI or starting the chooser is logged and shown as a
        // short toast instead of propagating to the caller.
        try {
            // 使用FileProviderUtils获取文件URI和MIME类型
            val uri = FileProviderUtils.getUriForFile(context, file)
            val mimeType = FileProviderUtils.getMimeType(file)
            
            val intent = Intent(Intent.ACTION_VIEW)
            // Data and type are set in one call because setData and setType each clear the other.
            intent.setDataAndType(uri, mimeType)
            // Grants the receiving app temporary read access to the URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            
            val chooser = Intent.createChooser(intent, "打开文件")
            // Starting an activity from a Context that is not an Activity requires a new task, and
            // context here may be an application context.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
        } catch (e: Exception) {
            Log.e(TAG, "打开文件失败", e)
            Toast.makeText(context, "无法打开文件: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * 分享文件
     * @param context 上下文
     * @param file 文件对象
     */
    fun shareFile(context: Context, file: File) {
        try {
            // 使用FileProviderUtils获取文件URI和MIME类型
            val uri = FileProviderUtils.getUriForFile(context, file)
            val mimeType = FileProviderUtils.getMimeType(file)
            
            val intent = Intent(Intent.ACTION_SEND)
            // ACTION_SEND carries the file in EXTRA_STREAM rather than in the intent data, so only
            // the type is set on the intent itself.
            intent.type = mimeType
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            
            val chooser = Intent.createChooser(intent, "分享文件")
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
        } catch (e: Exception) {
            Log.e(TAG, "分享文件失败", e)
            Toast.makeText(context, "无法分享文件: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 检测文件类型
     */
    fun getArchiveType(filePath: String): ArchiveType {
        // Matching is case-insensitive and by suffix only; contents are never inspected, so
        // Photos.ZIP is ZIP while a zip renamed to .dat is UNKNOWN.
        val lowerPath = filePath.lowercase()
        return when {
            lowerPath.endsWith(".zip") -> ArchiveType.ZIP
            lowerPath.endsWith(".rar") -> ArchiveType.RAR
            lowerPath.endsWith(".7z") -> ArchiveType.SEVEN_Z
            // A bare .tar is the only name that reaches TAR, since a.tar.gz does not end with
            // .tar.
            lowerPath.endsWith(".tar") -> ArchiveType.TAR
            // Compound names land here: "backup.tar.gz" is GZ, and the tar inside is unpacked.
            lowerPath.endsWith(".gz") || lowerPath.endsWith(".tgz") -> ArchiveType.GZ
            // .tbz2 maps to BZ2, which decompressGeneric unpacks as a tar inside bzip2.
            lowerPath.endsWith(".bz2") || lowerPath.endsWith(".tbz2") -> ArchiveType.BZ2
            lowerPath.endsWith(".xz") -> ArchiveType.XZ
            else -> ArchiveType.UNKNOWN
        }
    }

    /**
     * 解压缩文件 - 统一入口
     */
    suspend fun decompressFile(
        context: Context,
        sourceFilePath: String,
        outputPath: String,
        callback: DecompressionCallback,
        overwrite: Boolean = true
    ): Unit = withContext(Dispatchers.IO) {
        val sourceFile = File(sourceFilePath)
        val outputDir = File(outputPath)
        // The existence check precedes mkdirs, so a missing source creates no directories and ends
        // in onError alone.
        if (!sourceFile.exists()) {
            Handler(Looper.getMainLooper()).post {
                callback.onError("源文件不存在: $sourceFilePath")
            }
            return@withContext
        }
        if (!outputDir.exists()) {
            // Created here on the IO thread before any extractor runs.
            outputDir.mkdirs()
        }
        // 不覆盖时先解压到临时目录，成功后只移入目标目录中尚不存在的文件
        if (!overwrite) {
            // A name built from nanoTime under the app cache keeps separate runs in separate temp
            // directories.
            val tempDir = File(context.cacheDir, "extract_${System.nanoTime()}")
            // The recursive call takes the default overwrite = true into the temp directory; the
            // wrapper passes onStart and onProgress straight to callback and intercepts only the
            // two terminal events.
            return@withContext decompressFile(context, sourceFilePath, tempDir.absolutePath, object : DecompressionCallback by callback {
                override fun onSuccess(outputPath: String, extractedFiles: List<String>) {
                    // With overwrite false, a file already present at the target raises an error
                    // that SKIP turns into keeping the existing file, while existing directories
                    // are merged. This runs wherever onSuccess is invoked, which for the member
                    // extractors is the main looper.
                    tempDir.copyRecursively(outputDir, false) { _, _ -> OnErrorAction.SKIP }
                    tempDir.deleteRecursively()
                    // Each path is rebased from tempDir to outputDir, e.g.
                    // cache/extract_123/docs/a.txt becomes out/docs/a.txt; files skipped because
                    // they already existed are still listed.
                    callback.onSuccess(outputDir.absolutePath, extractedFiles.map { File(outputDir, File(it).relativeTo(tempDir).path).absolutePath })
                }
                override fun onError(message: String, exception: Exception?) {
                    // The temp directory is removed on failure as well, and outputDir is left
                    // untouched in that case.
                    tempDir.deleteRecursively()
                    callback.onError(message, exception)
                }
            })
        }
        val archiveType = getArchiveType(sourceFilePath)
        try {
            when (archiveType) {
                // The package-level functions for ZIP and TAR take the callback before the output
                // directory, unlike the RAR and GZ ones.
                ArchiveType.ZIP -> com.zennetec.jysbzip.utils.decompressZip(sourceFile, callback, outputDir)
                ArchiveType.RAR -> com.zennetec.jysbzip.utils.decompressRar(sourceFile, outputDir, callback)
                ArchiveType.SEVEN_Z -> decompress7z(sourceFile, outputDir, callback)
                ArchiveType.TAR -> com.zennetec.jysbzip.utils.decompressTar(sourceFile, callback, outputDir)
                ArchiveType.GZ -> com.zennetec.jysbzip.utils.decompressGzip(sourceFile, outputDir, callback)
                ArchiveType.BZ2, ArchiveType.XZ -> {
                    decompressGeneric(sourceFile, outputDir, callback)
                }
                ArchiveType.UNKNOWN -> {
                    // An unsupported suffix ends in onError with no onStart.
                    Handler(Looper.getMainLooper()).post {
                        callback.onError("不支持的文件格式: $sourceFilePath")
                    }
                }
            }
        } catch (e: Exception) {
            // Catches only what escapes the dispatched extractor; the member extractors already
            // catch their own exceptions and post onError themselves.
            Log.e(TAG, "解压缩失败", e)
            Handler(Looper.getMainLooper()).post {
                callback.onError("解压缩失败: ${e.message}", e)
            }
        }
    }

    /**
     * 解压ZIP文件
     */
    internal suspend fun decompressZip(
        sourceFile: File,
        outputDir: File,
        callback: DecompressionCallback
    ) = withContext(Dispatchers.IO) {
        val extractedFiles = mutableListOf<String>()
        try {
            // The first pass only counts entries so onStart can report a total before any file is
            // written; ZipInputStream cannot rewind, so the file is reopened for the second pass.
            ZipInputStream(FileInputStream(sourceFile)).use { zipIn ->
                var entry = zipIn.nextEntry
                var totalEntries = 0
                while (entry != null) {
                    totalEntries++
                    entry = zipIn.nextEntry
                }
                Handler(Looper.getMainLooper()).post {
                    callback.onStart(totalEntries)
                }
                FileInputStream(sourceFile).use { fileIn ->
                    ZipInputStream(fileIn).use { zis ->
                        var currentIndex = 0
                        var zipEntry = zis.nextEntry
                        while (zipEntry != null) {
                            // currentIndex is copied into a val before posting because the lambda
                            // runs later on the main thread and would otherwise read the var after
                            // further increments.
                            currentIndex++
                            val index = currentIndex
                            val entryName = zipEntry.name
                            Handler(Looper.getMainLooper()).post {
                                callback.onProgress(entryName, index, totalEntries)
                            }
                            val newFile = resolveEntryFile(outputDir, zipEntry.name)
                            if (zipEntry.isDirectory) {
                                newFile.mkdirs()
                            } else {
                                // Parents are created because an entry such as a/b/c.txt may
                                // appear with no preceding a/ or a/b/ directory entry.
                                newFile.parentFile?.mkdirs()
                                FileOutputStream(newFile).use { fos ->
                                    val buffer = ByteArray(BUFFER_SIZE)
                                    // zis.read returns -1 at the end of the current entry, not the
                                    // archive, so this loop copies exactly one entry.
                                    var len = zis.read(buffer)
                                    while (len > 0) {
                                        fos.write(buffer, 0, len)
                                        len = zis.read(buffer)
                                    }
                                }
                                extractedFiles.add(newFile.absolutePath)
                            }
                            // closeEntry skips any unread entry data so nextEntry starts at the
                            // following header.
                            zis.closeEntry()
                            zipEntry = zis.nextEntry
                        }
                    }
                }
                // Posted after both streams are closed and after every onProgress, so onSuccess is
                // the last event.
                Handler(Looper.getMainLooper()).post {
                    callback.onSuccess(outputDir.absolutePath, extractedFiles)
                }
            }
        } catch (e: Exception) {
            // Files written before the failure stay on disk; only onError is posted, never
            // onSuccess.
            Log.e(TAG, "解压ZIP文件失败", e)
            Handler(Looper.getMainLooper()).post {
                callback.onError("解压ZIP文件失败: ${e.message}", e)
            }
        }
    }

    /**
     * 解压7Z文件
     */
    internal suspend fun decompress7z(
        sourceFile: File,
        outputDir: File,
        callback: DecompressionCallback
    ) = kotlinx.coroutines.withContext(Dispatchers.IO) {
        val extractedFiles = mutableListOf<String>()
        try {
            // SevenZFile reads the archive's entry list up front, so no separate counting pass is
            // needed.
            org.apache.commons.compress.archivers.sevenz.SevenZFile(sourceFile).use { sevenZFile ->
                val entries = sevenZFile.entries.toList()
                val totalEntries = entries.size
                Handler(Looper.getMainLooper()).post {
                    callback.onStart(totalEntries)
                }
                for ((index, entry) in entries.withIndex()) {
                    try {
                        // withIndex is 0-based; adding 1 matches the 1-based index ZIP and TAR
                        // report.
                        val currentIndex = index + 1
                        Handler(Looper.getMainLooper()).post {
                            callback.onProgress(entry.name, currentIndex, totalEntries)
                        }
                        val outputFile = resolveEntryFile(outputDir, entry.name)
                        if (entry.isDirectory) {
                            outputFile.mkdirs()
                        } else {
                            outputFile.parentFile?.mkdirs()
                            BufferedOutputStream(FileOutputStream(outputFile)).use { output ->
                                val input = sevenZFile.getInputStream(entry)
                                // The stream from getInputStream yields only this entry's data and
                                // ends with -1.
                                val buffer = ByteArray(BUFFER_SIZE)
                                var n = input.read(buffer)
                                while (n != -1) {
                                    output.write(buffer, 0, n)
                                    n = input.read(buffer)
                                }
                                extractedFiles.add(outputFile.absolutePath)
                            }
                        }
                    } catch (e: Exception) {
                        // Logs which entry failed, then rethrows so the outer catch posts onError
                        // and no later entry is written.
                        Log.e(TAG, "解压7Z条目失败: ${entry.name}", e)
                        throw e
                    }
                }
            }
            // Posted after the SevenZFile is closed, so onSuccess follows all onProgress calls.
            Handler(Looper.getMainLooper()).post {
                callback.onSuccess(outputDir.absolutePath, extractedFiles)
            }
        } catch (e: Exception) {
            Log.e(TAG, "解压7Z文件失败", e)
            Handler(Looper.getMainLooper()).post {
                callback.onError("解压7Z文件失败: ${e.message}", e)
            }
        }
    }

    /**
     * 解压TAR文件
     */
    internal suspend fun decompressTar(
        sourceFile: File,
        outputDir: File,
        callback: DecompressionCallback
    ) = withContext(Dispatchers.IO) {
        val extractedFiles = mutableListOf<String>()
        try {
            // TarArchiveInputStream cannot rewind either, so entries are counted first and the
            // file is reopened for writing.
            TarArchiveInputStream(FileInputStream(sourceFile)).use { tarIn ->
                var totalEntries = 0
                var entry = tarIn.nextTarEntry
                while (entry != null) {
                    totalEntries++
                    entry = tarIn.nextTarEntry
                }
                Handler(Looper.getMainLooper()).post {
                    callback.onStart(totalEntries)
                }
                FileInputStream(sourceFile).use { fileIn ->
                    TarArchiveInputStream(fileIn).use { tis ->
                        var currentIndex = 0
                        var tarEntry = tis.nextTarEntry
                        while (tarEntry != null) {
                            currentIndex++
                            val index = currentIndex
                            val entryName = tarEntry.name
                            Handler(Looper.getMainLooper()).post {
                                callback.onProgress(entryName, index, totalEntries)
                            }
                            val outputFile = resolveEntryFile(outputDir, tarEntry.name)
                            if (tarEntry.isDirectory) {
                                outputFile.mkdirs()
                            } else {
                                outputFile.parentFile?.mkdirs()
                                FileOutputStream(outputFile).use { fos ->
                                    val buffer = ByteArray(BUFFER_SIZE)
                                    var len = tis.read(buffer)
                                    // read returns -1 at the end of the current entry's data, so
                                    // the loop stops at the entry boundary.
                                    while (len > 0) {
                                        fos.write(buffer, 0, len)
                                        len = tis.read(buffer)
                                    }
                                }
                                extractedFiles.add(outputFile.absolutePath)
                            }
                            // There is no closeEntry call; nextTarEntry moves past the rest of the
                            // current entry and its padding itself.
                            tarEntry = tis.nextTarEntry
                        }
                    }
                }
                Handler(Looper.getMainLooper()).post {
                    callback.onSuccess(outputDir.absolutePath, extractedFiles)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "解压TAR文件失败", e)
            Handler(Looper.getMainLooper()).post {
                callback.onError("解压TAR文件失败: ${e.message}", e)
            }
        }
    }

    /**
     * 解压GZIP文件
     */
    internal suspend fun decompressGzip(
        sourceFile: File,
        outputDir: File,
        callback: DecompressionCallback
    ) = withContext(Dispatchers.IO) {
        // Treats the file as one gzip stream holding a single file: onStart(1), one onProgress and
        // a single output, with no tar unpacking.
        try {
            Handler(Looper.getMainLooper()).post {
                callback.onStart(1)
            }
            // nameWithoutExtension drops only the last suffix: notes.txt.gz gives notes.txt and
            // backup.tgz gives backup.
            val outputFileName = sourceFile.nameWithoutExtension
            val outputFile = File(outputDir, outputFileName)
            Handler(Looper.getMainLooper()).post {
                callback.onProgress(outputFileName, 1, 1)
            }
            GZIPInputStream(FileInputStream(sourceFile)).use { gzipIn ->
                FileOutputStream(outputFile).use { fos ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    var len = gzipIn.read(buffer)
                    while (len > 0) {
                        fos.write(buffer, 0, len)
                        len = gzipIn.read(buffer)
                    }
                }
            }
            Handler(Looper.getMainLooper()).post {
                callback.onSuccess(outputDir.absolutePath, listOf(outputFile.absolutePath))
            }
        } catch (e: Exception) {
            Log.e(TAG, "解压GZIP文件失败", e)
            Handler(Looper.getMainLooper()).post {
                callback.onError("解压GZIP文件失败: ${e.message}", e)
            }
        }
    }

    /**
     * 通用解压 (BZIP2, XZ等)
     */
    internal suspend fun decompressGeneric(
        sourceFile: File,
        outputDir: File,
        callback: DecompressionCallback
    ): Unit = withContext(Dispatchers.IO) {
        // Handles BZ2 and XZ by letting commons-compress detect the compressor from the stream
        // header rather than the suffix; detection needs mark support, which the
        // BufferedInputStream provides.
        try {
            Handler(Looper.getMainLooper()).post {
                callback.onStart(1)
            }
            val extractedFiles = mutableListOf<String>()
            // For data.tar.xz this is data.tar, which selects tar unpacking below; for log.bz2 it
            // is log.
            val outputFileName = sourceFile.nameWithoutExtension
            Handler(Looper.getMainLooper()).post {
                callback.onProgress(outputFileName, 1, 1)
            }
            // 先去掉压缩层：其中是TAR则解包，否则写出去掉扩展名的单个文件
            val success = CompressorStreamFactory().createCompressorInputStream(BufferedInputStream(sourceFile.inputStream())).use { input ->
                if (outputFileName.lowercase().endsWith(".tar") || sourceFile.extension.equals("tbz2", true)) {
                    // The tar branch's Boolean becomes success; its onProgress calls report the
                    // tar's own entry count even though onStart already said 1.
                    extractArchiveFromStream("tar", input, outputDir, callback, extractedFiles)
                } else {
                    val outputFile = File(outputDir, outputFileName)
                    // copyTo streams the decompressed bytes in BUFFER_SIZE chunks into a file
                    // named without the last suffix.
                    FileOutputStream(outputFile).use { input.copyTo(it, BUFFER_SIZE) }
                    // The add result, true for this list, is the else branch's value, so a plain
                    // single file yields success = true.
                    extractedFiles.add(outputFile.absolutePath)
                }
            }
            // False only when extractArchiveFromStream caught an error; that method has already
            // logged it, so onError here carries no exception.
            if (success) {
                Handler(Looper.getMainLooper()).post {
                    callback.onSuccess(outputDir.absolutePath, extractedFiles)
                }
            } else {
                Handler(Looper.getMainLooper()).post {
                    callback.onError("解压失败")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "通用解压失败", e)
            Handler(Looper.getMainLooper()).post {
                callback.onError("解压失败: ${e.message}", e)
            }
        }
    }

    /**
     * 从流中提取归档文件
     */
    private suspend fun extractArchiveFromStream(
        archiveFormat: String,
        inputStream: InputStream,
        outputDir: File,
        callback: DecompressionCallback,
        extractedFiles: MutableList<String>
    ): Boolean = kotlinx.coroutines.withContext(Dispatchers.IO) {
        // Returns true or false instead of throwing so the caller picks the callback; callback is
        // used here only for onProgress.
        try {
            // 读取全部数据，以便遍历两次
            val data = inputStream.readBytes()
            // The whole decompressed archive is held in data, so memory grows with the
            // uncompressed size; two ByteArrayInputStreams over it give two independent passes.
            val archiveStream = ArchiveStreamFactory().createArchiveInputStream(
                archiveFormat, ByteArrayInputStream(data)
            )

            var entry = archiveStream.nextEntry
            var totalEntries = 0

            // 第一次遍历，计算条目总数
            while (entry != null) {
                // The count is kept for the onProgress totals of the second pass.
                totalEntries++
                entry = archiveStream.nextEntry
            }

            val resettedArchiveStream = ArchiveStreamFactory().createArchiveInputStream(
                archiveFormat, ByteArrayInputStream(data)
            )

            // 第二次遍历，实际解压
            entry = resettedArchiveStream.nextEntry
            var currentIndex = 0

            while (entry != null) {
                currentIndex++
                val entryName = entry.name
                val index = currentIndex

                Handler(Looper.getMainLooper()).post {
                    callback.onProgress(entryName, index, totalEntries)
                }

                // Directory entries are not created; only parents of files are, so an empty
                // directory in the archive leaves nothing on disk.
                if (!entry.isDirectory) {
                    val outputFile = resolveEntryFile(outputDir, entryName)
                    outputFile.parentFile?.mkdirs()

                    FileOutputStream(outputFile).use { output ->
                        val buffer = ByteArray(BUFFER_SIZE)
                        // Reads on the archive stream stop at the end of the current entry.
                        var len = resettedArchiveStream.read(buffer)
                        while (len > 0) {
                            output.write(buffer, 0, len)
                            len = resettedArchiveStream.read(buffer)
                        }
                    }

                    extractedFiles.add(outputFile.absolutePath)
                }

                entry = resettedArchiveStream.nextEntry
            }

            return@withContext true
        } catch (e: Exception) {
            Log.e(TAG, "从流中提取归档文件失败", e)
            // Files written before the failure stay on disk; the caller then posts onError.
            return@withContext false
        }
    }

    /**
     * 解压RAR文件
     */
    internal suspend fun decompressRar(
        sourceFile: File,
        outputDir: File,
        callback: DecompressionCallback
    ): Unit = kotlinx.coroutines.withContext(Dispatchers.IO) {
        // Junrar extracts everything in one call, so no onStart or onProgress is posted for RAR.
        try {
            // Filled by walking outputDir after extraction, so it also includes any files that
            // were in outputDir before this call.
            val extractedFiles = mutableListOf<String>()
            
            // 提取RAR文件到输出目录
            Junrar.extract(sourceFile, outputDir)
            
            // 提取完成后，遍历输出目录获取所有文件
            collectExtractedFiles(outputDir, extractedFiles)
            
            // 在主线程中回调成功
            Handler(Looper.getMainLooper()).post {
                callback.onSuccess(outputDir.absolutePath, extractedFiles)
            }
        } catch (e: Exception) {
            Log.e(TAG, "解压RAR文件失败", e)
            // 在主线程中回调错误
            Handler(Looper.getMainLooper()).post {
                callback.onError("解压RAR文件失败: ${e.message}", e)
            }
        }
    }
    
    /**
     * 根据条目名称得到输出目录下的目标文件，条目路径不得超出输出目录
     */
    private fun resolveEntryFile(outputDir: File, entryName: String): File {
        // File joins entryName literally, so parts such as .. survive until canonicalPath resolves
        // them.
        val target = File(outputDir, entryName)
        val basePath = outputDir.canonicalPath
        val targetPath = target.canonicalPath
        // The trailing separator stops a sibling such as /data/out2/x from passing as inside
        // /data/out; a base that already ends with a separator, such as /, is used as is.
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        // A name resolving to outputDir itself, such as . or an empty name, is allowed; ../../x
        // resolving above it is rejected.
        if (targetPath != basePath && !targetPath.startsWith(prefix)) {
            // In ZIP, 7Z, TAR and the generic path this throw aborts the whole extraction and ends
            // in onError. The 7Z loop logs it per entry first.
            throw IOException("条目路径超出目标目录: $entryName")
        }
        // The target is returned uncanonicalized, so reported paths keep the entry's spelling,
        // e.g. out/a/../b.txt.
        return target
    }

    /**
     * 收集解压出的所有文件路径
     * @param directory 目录
     * @param fileList 文件列表结果
     */
    internal fun collectExtractedFiles(directory: File, fileList: MutableList<String>) {
        // listFiles returns null for a missing or unreadable directory, which adds nothing; the
        // order follows listFiles and is not sorted.
        directory.listFiles()?.forEach { file ->
            if (file.isFile) {
                fileList.add(file.absolutePath)
            } else if (file.isDirectory) {
                // Recurses depth-first; only regular files are added, so empty directories leave
                // no entry in fileList.
                collectExtractedFiles(file, fileList)
            }
        }
    }
}
