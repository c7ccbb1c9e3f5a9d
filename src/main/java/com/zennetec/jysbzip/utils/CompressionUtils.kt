/*
 * Packs a list of files and folders into one archive on the IO dispatcher, reporting progress
 * through a callback. compress counts the regular files up front and sends onStart. It may switch
 * a 7z request to zip when the XZ classes cannot be loaded, then hands off to a zip4j writer, a
 * Commons Compress 7z writer, or a TAR writer that can be wrapped in gzip or bzip2. Each writer
 * handles top-level entries itself and passes folders to a recursive helper, which takes the
 * running processed-file count in and returns it, so progress numbers stay continuous across
 * nesting levels. Failures are logged, rethrown up to compress and turned into one onError call,
 * while success ends with onSuccess carrying the path actually written.
 */
package com.zennetec.jysbzip.utils

import android.content.Context
import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.CompressionMethod
import net.lingala.zip4j.model.enums.EncryptionMethod
import net.lingala.zip4j.model.enums.CompressionLevel as ZipCompressionLevel
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry
import org.apache.commons.compress.archivers.sevenz.SevenZMethod
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream
import org.apache.commons.compress.utils.IOUtils

/**
 * Holds no mutable state, so each call works only with its own arguments.
 */
object CompressionUtils {
    private const val TAG = "CompressionUtils"
    /**
     * Chunk size in bytes for the manual copy loops in the 7z writers.
     */
    private const val BUFFER_SIZE = 8192

    /**
     * Receives one compress run: onStart once, then onProgress per file (plus a format-change
     * notice with a count of 0), then onSuccess, or onError if anything throws. All calls arrive
     * from the IO dispatcher thread.
     */
    interface CompressionCallback {
        fun onStart(totalFiles: Int)
        fun onProgress(currentFile: String, processedFiles: Int, totalFiles: Int)
        fun onSuccess(outputPath: String)
        fun onError(message: String)
    }

    /**
     * Each format maps this on its own: zip uses FASTEST or ULTRA, 7z uses DEFLATE or LZMA2, and
     * the TAR variants ignore it.
     */
    enum class CompressionLevel {
        FAST,  // 快速压缩，压缩率较低
        BEST   // 最佳压缩，压缩率高但速度较慢
    }

    /**
     * 压缩文件或文件夹
     * @param context 应用上下文
     * @param filePaths 要压缩的文件路径列表
     * @param outputFile 压缩后的输出文件路径
     * @param format 压缩格式：zip、7z、tar、gz、bz2（gz、bz2 为经 gzip / bzip2 压缩的 TAR）
     * @param level 压缩级别
     * @param password 压缩密码，如果为null或空则不加密
     * @param callback 压缩回调
     */
    suspend fun compress(
        context: Context,
        filePaths: List<String>,
        outputFile: String,
        format: String,
        level: CompressionLevel,
        password: String? = null,
        callback: CompressionCallback
    ) = withContext(Dispatchers.IO) {
        // The callback calls sit inside this try too, so an exception from any step, including
        // onStart, ends in onError instead of reaching the caller.
        try {
            val filesToCompress = filePaths.map { File(it) }
            // Counts only regular files, recursively, so the total matches the number of per-file
            // onProgress calls; for example, one file plus a folder holding two files gives 3.
            val totalFiles = countFiles(filesToCompress)
            callback.onStart(totalFiles)

            // 根据格式选择压缩方式
            var outputFilePath = outputFile // 使用var以便在需要时更新
            // Lower-casing makes the match case-insensitive, so "ZIP" and "Zip" both select zip.
            var actualFormat = format.lowercase() // 记录实际使用的格式

            // 检查7z格式兼容性
            if (actualFormat == "7z") {
                // Loads the XZ class by name at runtime, so its absence shows up as a catchable
                // exception here rather than as a failure later.
                try {
                    // 尝试加载XZ库类，检查是否有依赖
                    Class.forName("org.tukaani.xz.LZMA2Options")
                } catch (e: ClassNotFoundException) {
                    // 7z格式需要XZ库，如果没有则降级为ZIP格式
                    Log.w(TAG, "缺少XZ库依赖，将自动切换为ZIP格式", e)
                    // 如果输出文件名以.7z结尾，改为.zip
                    if (outputFilePath.endsWith(".7z", ignoreCase = true)) {
                        // Replaces only the last three characters, so "/sdcard/a.7z" becomes
                        // "/sdcard/a.zip"; a name without a .7z ending keeps its name even though
                        // the content becomes zip.
                        outputFilePath = outputFilePath.substring(0, outputFilePath.length - 3) + ".zip"
                    }
                    // 提示用户使用ZIP格式
                    callback.onProgress("格式已更改为ZIP", 0, totalFiles)
                    // 更新格式为zip
                    actualFormat = "zip"
                } catch (e: NoClassDefFoundError) {
                    // 出现NoClassDefFoundError也降级为ZIP
                    Log.w(TAG, "缺少XZ库依赖，将自动切换为ZIP格式", e)
                    // Same fallback as the branch above, for the case where the class is found but
                    // cannot be linked.
                    if (outputFilePath.endsWith(".7z", ignoreCase = true)) {
                        outputFilePath = outputFilePath.substring(0, outputFilePath.length - 3) + ".zip"
                    }
                    // 提示用户使用ZIP格式
                    callback.onProgress("格式已更改为ZIP", 0, totalFiles)
                    // 更新格式为zip
                    actualFormat = "zip"
                }
            }

            // 使用更新后的格式和文件路径进行压缩
            when (actualFormat) {
                "zip" -> compressZip(filesToCompress, outputFilePath, level, password, totalFiles, callback)
                "7z" -> compress7z(filesToCompress, outputFilePath, level, totalFiles, callback)
                "tar" -> compressTar(filesToCompress, outputFilePath, totalFiles, callback)
                "gz" -> compressTar(filesToCompress, outputFilePath, totalFiles, callback) { GzipCompressorOutputStream(it) }
                "bz2" -> compressTar(filesToCompress, outputFilePath, totalFiles, callback) { BZip2CompressorOutputStream(it) }
                else -> compressZip(filesToCompress, outputFilePath, level, password, totalFiles, callback) // 默认使用ZIP格式
            }

            // 设置最终的输出路径（可能在ZIP降级后已更新）
            callback.onSuccess(outputFilePath)
        } catch (e: Exception) {
            // Only the message text reaches the callback, so an exception without a message
            // produces "压缩失败: null".
            Log.e(TAG, "压缩文件失败", e)
            callback.onError("压缩失败: ${e.message}")
        }
    }

    /**
     * 计算要压缩的文件总数
     */
    private fun countFiles(files: List<File>): Int {
        // Directories contribute the count of their contents, not themselves; paths that are
        // neither file nor directory, such as missing ones, add nothing.
        var count = 0
        files.forEach { file ->
            if (file.isFile) {
                count++
            } else if (file.isDirectory) {
                // listFiles returns null for unreadable directories, which then count as zero.
                count += countFiles(file.listFiles()?.toList() ?: emptyList())
            }
        }
        return count
    }

    /**
     * 使用zip4j库压缩文件为ZIP格式
     */
    private suspend fun compressZip(
        files: List<File>,
        outputFile: String,
        level: CompressionLevel,
        password: String?,
        totalFiles: Int,
        callback: CompressionCallback
    ) = withContext(Dispatchers.IO) {
        try {
            // 创建输出文件
            val zipFile = File(outputFile)
            // Deletes any existing archive first, because zip4j adds entries to an existing zip
            // file instead of replacing it.
            if (zipFile.exists()) {
                zipFile.delete()
            }
            
            // Both null and "" mean no password; only a non-empty password is handed to the
            // ZipFile and turns on the AES settings below.
            val zip = if (!password.isNullOrEmpty()) {
                ZipFile(outputFile, password.toCharArray())
            } else {
                ZipFile(outputFile)
            }
            
            // 压缩参数
            val parameters = ZipParameters()
            // DEFLATE is required for the compression level below to have any effect; STORE would
            // ignore it.
            parameters.compressionMethod = CompressionMethod.DEFLATE
            
            // 设置压缩级别
            parameters.compressionLevel = when (level) {
                CompressionLevel.FAST -> ZipCompressionLevel.FASTEST
                CompressionLevel.BEST -> ZipCompressionLevel.ULTRA
            }
            
            // 设置加密
            if (!password.isNullOrEmpty()) {
                // Encryption is applied per entry, so every entry added with these parameters uses
                // AES with a 256-bit key.
                parameters.isEncryptFiles = true
                parameters.encryptionMethod = EncryptionMethod.AES
                parameters.aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256
            }
            
            // 添加文件到ZIP
            var processedFiles = 0
            // Top-level files are stored under their bare name, and top-level folders become the
            // root of their own subtree.
            for (file in files) {
                try {
                    if (file.isFile) {
                        callback.onProgress(file.name, ++processedFiles, totalFiles)
                        // 参数对象被文件夹添加复用过，需重置在ZIP中的文件名
                        parameters.fileNameInZip = file.name
                        zip.addFile(file, parameters)
                    } else if (file.isDirectory) {
                        // The helper returns the updated count, which must be reassigned because
                        // the Int is passed by value; a count of 1 going into a folder with two
                        // files comes back as 3.
                        processedFiles = addFolderToZip(zip, file, parameters, file.name, callback, processedFiles, totalFiles)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "添加文件到ZIP失败: ${file.absolutePath}", e)
                    // Logs the exact failing path, then rethrows so the outer catch and compress
                    // still report the error.
                    throw e
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "压缩ZIP文件失败", e)
            throw e
        }
    }

    /**
     * 递归添加文件夹到ZIP
     */
    private suspend fun addFolderToZip(
        zipFile: ZipFile,
        folder: File,
        parameters: ZipParameters,
        rootFolderPath: String,
        callback: CompressionCallback,
        processedFiles: Int,
        totalFiles: Int
    ): Int = withContext(Dispatchers.IO) {
        // Works on the same shared ZipParameters object as the caller, changing only fileNameInZip
        // before each addFile.
        var filesProcessed = processedFiles
        // An unreadable folder adds nothing and returns the count unchanged; folders never get
        // entries of their own, so empty folders do not appear in the archive.
        val files = folder.listFiles() ?: return@withContext filesProcessed
        
        for (file in files) {
            if (file.isFile) {
                try {
                    callback.onProgress(file.name, ++filesProcessed, totalFiles)
                    
                    // 设置在ZIP中的相对路径
                    parameters.fileNameInZip = "$rootFolderPath/${file.name}"
                    zipFile.addFile(file, parameters)
                } catch (e: Exception) {
                    Log.e(TAG, "添加文件到ZIP失败: ${file.absolutePath}", e)
                    throw e
                }
            } else if (file.isDirectory) {
                try {
                    // Each level passes in its own prefix and the current count, and stores the
                    // returned count before moving to the next sibling.
                    filesProcessed = addFolderToZip(
                        zipFile, file, parameters, "$rootFolderPath/${file.name}", 
                        callback, filesProcessed, totalFiles
                    )
                } catch (e: Exception) {
                    Log.e(TAG, "添加文件到ZIP失败: ${file.absolutePath}", e)
                    throw e
                }
            }
        }
        
        // The lambda's last expression, so this count is what withContext returns.
        filesProcessed
    }

    /**
     * 使用Apache Commons Compress压缩文件为7z格式
     */
    private suspend fun compress7z(
        files: List<File>,
        outputFile: String,
        level: CompressionLevel,
        totalFiles: Int,
        callback: CompressionCallback
    ) = withContext(Dispatchers.IO) {
        try {
            // 检查是否有XZ依赖
            try {
                // 尝试加载XZ库类，检查是否有依赖
                Class.forName("org.tukaani.xz.LZMA2Options")
            } catch (e: ClassNotFoundException) {
                // 7z格式需要XZ库，如果没有则抛出异常
                Log.e(TAG, "缺少XZ库依赖，无法使用7z格式压缩", e)
                // Turns the missing class into an IOException carrying an install hint, which
                // compress reports through onError.
                throw IOException("压缩7z文件需要XZ库依赖，请确保已添加'org.tukaani:xz'库依赖")
            }
            
            // 创建输出文件
            val sevenZFile = File(outputFile)
            // Removes a stale file so the new archive starts empty.
            if (sevenZFile.exists()) {
                sevenZFile.delete()
            }
            
            // 创建7z输出流
            SevenZOutputFile(sevenZFile).use { sevenZOutput ->
                // 根据压缩级别选择压缩方法
                val method = when (level) {
                    // LZMA2 is the method that needs the XZ classes; DEFLATE does not.
                    CompressionLevel.BEST -> SevenZMethod.LZMA2
                    CompressionLevel.FAST -> SevenZMethod.DEFLATE
                }
                // Set once before any entry, so it applies to every entry in the archive.
                sevenZOutput.setContentCompression(method)
            
                // 递归添加文件
                var processedFiles = 0
                for (file in files) {
                    if (file.isFile) {
                        callback.onProgress(file.name, ++processedFiles, totalFiles)
                        
                        // The entry carries only a name and a size; no timestamp or directory flag
                        // is set.
                        val entry = SevenZArchiveEntry()
                        entry.name = file.name
                        entry.size = file.length()
                        
                        // The order put, write, closeArchiveEntry must hold for each entry,
                        // because writes go to whichever entry is currently open.
                        sevenZOutput.putArchiveEntry(entry)
                        
                        BufferedInputStream(FileInputStream(file)).use { input ->
                            val buffer = ByteArray(BUFFER_SIZE)
                            var count: Int
                            // read returns -1 at end of file; for a 20000-byte file, count takes
                            // 8192, 8192 and then 3616.
                            while (input.read(buffer).also { count = it } != -1) {
                                sevenZOutput.write(buffer, 0, count)
                            }
                        }
                        
                        sevenZOutput.closeArchiveEntry()
                    } else if (file.isDirectory) {
                        // Same count hand-off as in the zip writer.
                        processedFiles = addFolderTo7z(sevenZOutput, file, file.name, callback, processedFiles, totalFiles)
                    }
                }
            }
        } catch (e: NoClassDefFoundError) {
            Log.e(TAG, "7z压缩失败：缺少XZ库依赖", e)
            throw IOException("压缩7z文件需要XZ库依赖，请使用其他格式或联系开发者")
        } catch (e: Exception) {
            Log.e(TAG, "压缩7Z文件失败", e)
            throw e
        }
    }

    /**
     * 递归添加文件夹到7z文件
     */
    private suspend fun addFolderTo7z(
        sevenZOutput: SevenZOutputFile,
        folder: File,
        rootFolderPath: String,
        callback: CompressionCallback,
        processedFiles: Int,
        totalFiles: Int
    ): Int = withContext(Dispatchers.IO) {
        var filesProcessed = processedFiles
        // As in the zip helper: an unreadable folder returns the count unchanged, and folders get
        // no entries.
        val files = folder.listFiles() ?: return@withContext filesProcessed
        
        for (file in files) {
            if (file.isFile) {
                try {
                    callback.onProgress(file.name, ++filesProcessed, totalFiles)
                    
                    val entry = SevenZArchiveEntry()
                    // Entry names follow the same slash-joined prefix scheme as the zip and TAR
                    // writers.
                    entry.name = "$rootFolderPath/${file.name}"
                    entry.size = file.length()
                    
                    sevenZOutput.putArchiveEntry(entry)
                    
                    // Each file is opened, fully copied into the open entry and closed before the
                    // entry is closed.
                    BufferedInputStream(FileInputStream(file)).use { input ->
                        val buffer = ByteArray(BUFFER_SIZE)
                        var count: Int
                        while (input.read(buffer).also { count = it } != -1) {
                            sevenZOutput.write(buffer, 0, count)
                        }
                    }
                    
                    sevenZOutput.closeArchiveEntry()
                } catch (e: Exception) {
                    Log.e(TAG, "添加文件到7Z失败: ${file.absolutePath}", e)
                    throw e
                }
            } else if (file.isDirectory) {
                try {
                    // Recursion returns the running count, which is stored before moving to the
                    // next sibling.
                    filesProcessed = addFolderTo7z(
                        sevenZOutput, file, "$rootFolderPath/${file.name}", 
                        callback, filesProcessed, totalFiles
                    )
                } catch (e: Exception) {
                    Log.e(TAG, "添加文件到7Z失败: ${file.absolutePath}", e)
                    throw e
                }
            }
        }
        
        filesProcessed
    }

    /**
     * 使用Apache Commons Compress压缩文件为TAR格式
     * @param wrap 包装输出流（gz、bz2 用压缩流包住 TAR 流）
     */
    private suspend fun compressTar(
        files: List<File>,
        outputFile: String,
        totalFiles: Int,
        callback: CompressionCallback,
        wrap: (OutputStream) -> OutputStream = { it }
    ) = withContext(Dispatchers.IO) {
        try {
            // 创建输出文件
            val tarFile = File(outputFile)
            // Removes any previous file before the stream chain recreates it.
            if (tarFile.exists()) {
                tarFile.delete()
            }
            
            // 创建tar输出流
            FileOutputStream(tarFile).use { fileOutputStream ->
                BufferedOutputStream(fileOutputStream).use { bufferedOutputStream ->
                    TarArchiveOutputStream(wrap(bufferedOutputStream)).use { tarOutputStream ->
                        // 设置大数字模式和长文件名模式
                        tarOutputStream.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_STAR)
                        // BIGNUMBER_STAR allows entry sizes beyond the 8 GiB limit of the standard
                        // header field, and LONGFILE_GNU allows names longer than 100 characters.
                        tarOutputStream.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU)
                        
                        // 递归添加文件
                        var processedFiles = 0
                        for (file in files) {
                            if (file.isFile) {
                                callback.onProgress(file.name, ++processedFiles, totalFiles)
                                
                                // This constructor takes the size and modification time from the
                                // file on disk and stores it under the given name.
                                val entry = TarArchiveEntry(file, file.name)
                                tarOutputStream.putArchiveEntry(entry)
                                
                                BufferedInputStream(FileInputStream(file)).use { input ->
                                    IOUtils.copy(input, tarOutputStream)
                                }
                                
                                // Closing the entry pads its data to the TAR block boundary before
                                // the next header.
                                tarOutputStream.closeArchiveEntry()
                            } else if (file.isDirectory) {
                                processedFiles = addFolderToTar(tarOutputStream, file, file.name, callback, processedFiles, totalFiles)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "压缩TAR文件失败", e)
            throw e
        }
    }

    /**
     * 递归添加文件夹到TAR文件
     */
    private suspend fun addFolderToTar(
        tarOut: TarArchiveOutputStream,
        folder: File,
        rootFolderPath: String,
        callback: CompressionCallback,
        processedFiles: Int,
        totalFiles: Int
    ): Int = withContext(Dispatchers.IO) {
        var filesProcessed = processedFiles
        val files = folder.listFiles() ?: return@withContext filesProcessed
        
        for (file in files) {
            if (file.isFile) {
                try {
                    callback.onProgress(file.name, ++filesProcessed, totalFiles)
                    
                    // Nested entries use the same slash-joined prefix as the zip and 7z helpers,
                    // for example "docs/sub/c.txt".
                    val entry = TarArchiveEntry(file, "$rootFolderPath/${file.name}")
                    tarOut.putArchiveEntry(entry)
                    
                    BufferedInputStream(FileInputStream(file)).use { input ->
                        IOUtils.copy(input, tarOut)
                    }
                    
                    tarOut.closeArchiveEntry()
                } catch (e: Exception) {
                    Log.e(TAG, "添加文件到TAR失败: ${file.absolutePath}", e)
                    throw e
                }
            } else if (file.isDirectory) {
                try {
                    // The returned count replaces the local one, so later siblings continue the
                    // numbering.
                    filesProcessed = addFolderToTar(
                        tarOut, file, "$rootFolderPath/${file.name}", 
                        callback, filesProcessed, totalFiles
                    )
                } catch (e: Exception) {
                    Log.e(TAG, "添加文件到TAR失败: ${file.absolutePath}", e)
                    throw e
                }
            }
        }
        
        // Returns the count so the caller can continue the numbering after this folder.
        filesProcessed
    }
}
