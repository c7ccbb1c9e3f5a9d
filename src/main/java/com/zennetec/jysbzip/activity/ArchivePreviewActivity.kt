/*
 * Lists the contents of an archive file as a browsable folder tree and passes the file to
 * ExtractActivity for extraction. onCreate takes the archive path from a FileItem extra or a plain
 * filePath string, wires the buttons, builds the adapter, then calls loadArchiveContent.
 * loadArchiveContent reads every entry on the IO dispatcher through readArchiveEntries, where each
 * reader appends entries plus synthesized parent folders (via addParentDirectories) into one flat
 * list that is then de-duplicated by path into allEntries. navigateToDirectory,
 * filterCurrentEntries and onBackPressed share currentPath and pathHistory to show the direct
 * children of one folder at a time. When the entries cannot be read, the screen switches to
 * ExtractActivity after a one-second delay.
 */
package com.zennetec.jysbzip.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.github.junrar.Archive

import com.zennetec.jysbzip.adapter.ArchiveContentAdapter
import com.zennetec.jysbzip.databinding.ActivityArchivePreviewBinding
import com.zennetec.jysbzip.model.ArchiveEntry
import com.zennetec.jysbzip.model.FileItem

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Stack

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.apache.commons.compress.archivers.ArchiveStreamFactory
import org.apache.commons.compress.archivers.sevenz.SevenZFile
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream

/**
 * 压缩文件预览活动
 * 显示压缩文件的目录结构和内容，支持进入子文件夹
 */
class ArchivePreviewActivity : AppCompatActivity() {

    /**
     * Inflated in onCreate before any other member touches the views; every UI method below reads
     * through it.
     */
    private lateinit var binding: ActivityArchivePreviewBinding
    /**
     * Created in setupRecyclerView and fed by filterCurrentEntries, so setupRecyclerView has to
     * run before loadArchiveContent reaches navigateToDirectory.
     */
    private lateinit var archiveContentAdapter: ArchiveContentAdapter
    
    /**
     * Path of the archive on disk, set in onCreate before loading begins. readArchiveEntries reads
     * it on the IO dispatcher and stores it as parentArchivePath on every entry, and each route to
     * ExtractActivity forwards it as the filePath extra.
     */
    private var archiveFilePath = ""
    
    // 当前显示的路径
    private var currentPath = "/"
    
    // 导航历史记录，用于实现后退功能
    private val pathHistory = Stack<String>()
    
    // 所有压缩文件条目
    private val allEntries = mutableListOf<ArchiveEntry>()
    
    // 当前文件夹下的条目
    private val currentEntries = mutableListOf<ArchiveEntry>()
    
    /**
     * EXTRA_ARCHIVE_FILE is the key for the FileItem parcelable that onCreate reads first; a
     * sender with only a path can use a filePath string extra instead.
     */
    companion object {
        // 压缩文件参数
        const val EXTRA_ARCHIVE_FILE = "EXTRA_ARCHIVE_FILE"
        // 请求码
        const val REQUEST_EXTRACT_CONFIG = 1001
    }

    /**
     * Both entry routes run the same setup in the same order: binding first, then the buttons, the
     * path label and the adapter, and last loadArchiveContent, which needs the adapter to exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityArchivePreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 获取从主界面传递的压缩文件
        val archiveFile = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above the typed getParcelableExtra overload is used; older releases
            // only have the untyped one, hence the deprecation suppression below.
            intent.getParcelableExtra(EXTRA_ARCHIVE_FILE, FileItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(EXTRA_ARCHIVE_FILE)
        }

        // 如果通过新方式没有获取到文件，尝试通过filePath获取
        if (archiveFile == null) {
            // Fallback route for a caller that only sent a path string; the file must exist and be
            // readable, otherwise control falls through to the error handling further down.
            val filePath = intent.getStringExtra("filePath")
            if (!filePath.isNullOrEmpty()) {
                // 从路径中获取基本文件信息
                val file = File(filePath)
                if (file.exists() && file.canRead()) {
                    // 创建临时FileItem对象
                    val tempArchiveFile = FileItem(
                        name = file.name,
                        path = filePath,
                        isDirectory = false,
                        size = file.length(),
                        lastModified = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                            .format(Date(file.lastModified())),
                        source = "本地存储"
                    )
                    
                    // 使用这个临时对象
                    archiveFilePath = filePath
                    // The header shows the file name only; the path that later steps need is
                    // already kept in archiveFilePath.
                    binding.tvArchiveName.text = tempArchiveFile.name
                    
                    // 配置返回按钮
                    binding.btnBack.setOnClickListener { onBackPressed() }
                    
                    // 更新路径显示
                    updatePathDisplay()
                    
                    // 初始化UI组件
                    setupRecyclerView()
                    
                    // 设置底部解压按钮点击事件
                    binding.btnExtract.setOnClickListener {
                        startExtractActivity(null)
                    }
                    
                    // 读取压缩文件内容
                    loadArchiveContent()
                    
                    // Returning here skips the error toasts and the fallback to ExtractActivity
                    // below.
                    return
                }
            }
            
            // 如果仍然无法获取文件信息
            Toast.makeText(this, "无法读取压缩包文件", Toast.LENGTH_SHORT).show()
            
            // 尝试直接进入解压界面
            val backupPath = intent.getStringExtra("filePath")
            // backupPath reads the same filePath extra as above, so this branch runs when a path
            // was sent but the file is missing or unreadable; with no path at all the activity
            // just finishes further down.
            if (!backupPath.isNullOrEmpty()) {
                Toast.makeText(this, "将直接进入解压界面", Toast.LENGTH_SHORT).show()
                
                // 延迟一秒钟后启动解压活动，让用户看到提示
                CoroutineScope(Dispatchers.Main).launch {
                    // The one-second pause lets the two toasts appear before the screen changes;
                    // finish() after startActivity removes the preview from the back stack, so
                    // Back from extraction does not return here.
                    delay(1000)
                    val intent = Intent(this@ArchivePreviewActivity, ExtractActivity::class.java)
                    intent.putExtra("filePath", backupPath)
                    startActivity(intent)
                    finish()
                }
                
                return
            }
            
            // Neither a FileItem nor a path was supplied, so there is nothing to preview or
            // extract.
            finish()
            return
        }

        // 设置压缩文件信息
        archiveFilePath = archiveFile.path
        // From here on the setup matches the filePath route above, with the name and path taken
        // from the parcelled FileItem.
        binding.tvArchiveName.text = archiveFile.name

        // 设置返回按钮
        binding.btnBack.setOnClickListener {
            // Routed through onBackPressed so the on-screen button climbs back through folders the
            // same way as the system Back key before leaving.
            onBackPressed()
        }

        // 更新路径显示
        updatePathDisplay()

        // 初始化UI组件
        setupRecyclerView()

        // 设置底部解压按钮点击事件
        binding.btnExtract.setOnClickListener {
            // The extract button forwards the whole archive; no selection from the list is passed
            // on.
            startExtractActivity(null)
        }

        // 读取压缩文件内容
        loadArchiveContent()
    }

    /**
     * 设置RecyclerView用于显示压缩包内容
     */
    private fun setupRecyclerView() {
        // A folder tap moves into the folder by its stored path, which ends in "/" for directories
        // (for example "docs/"), the form filterCurrentEntries expects; a file tap opens the
        // extraction screen for the whole archive.
        archiveContentAdapter = ArchiveContentAdapter(
            onItemClick = { entry ->
                // 点击文件夹时进入文件夹
                if (entry.isDirectory) {
                    navigateToDirectory(entry.path)
                } else {
                    // 点击文件时启动解压界面
                    startExtractActivity(null)
                }
            }
        )

        // 使用LinearLayoutManager以列表形式展示内容
        binding.rvArchiveContent.layoutManager = LinearLayoutManager(this)
        binding.rvArchiveContent.adapter = archiveContentAdapter
    }

    /**
     * 加载压缩文件内容
     */
    private fun loadArchiveContent() {
        // 显示加载指示器
        showLoading(true)

        // 在IO线程中读取压缩文件内容
        CoroutineScope(Dispatchers.Main).launch {
            // readArchiveEntries runs on the IO dispatcher, and everything after withContext
            // returns is back on the main thread, so the lists and views are only touched there.
            // distinctBy then keeps the first entry for each path, so a synthesized parent that
            // came first wins over the archive's own folder entry, and reading order is kept.
            try {
                // 读取压缩文件条目
                val entries = withContext(Dispatchers.IO) {
                    // Any exception here, including the wrapped ones thrown by readArchiveEntries,
                    // goes straight to the catch block below.
                    readArchiveEntries()
                }

                // 更新所有条目列表
                allEntries.clear()
                // 文件先于其文件夹条目出现时，补出的父目录和压缩包自己的目录条目只留一个
                allEntries.addAll(entries.distinctBy { it.path })

                // 显示根目录内容
                navigateToDirectory("/")

                // 更新文件数量
                updateFileCount()

                // 隐藏加载指示器
                showLoading(false)

                // 如果没有内容，显示空状态
                if (allEntries.isEmpty()) {
                    // Shown only for an archive with no entries at all; showLoading(true) hid this
                    // message earlier, and showLoading(false) does not show it again.
                    binding.tvEmptyMessage.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                // On failure the error text is shown first; after a one-second pause the screen
                // passes the path to ExtractActivity and closes, so extraction can still be tried
                // for archives the preview cannot list.
                showLoading(false)
                binding.tvEmptyMessage.text = "读取压缩包失败: ${e.message}"
                binding.tvEmptyMessage.visibility = View.VISIBLE
                Log.e("ArchivePreview", "读取压缩包失败", e)
                
                // 显示更友好的错误消息
                Toast.makeText(
                    this@ArchivePreviewActivity,
                    "无法预览压缩包内容，将直接进入解压界面",
                    Toast.LENGTH_SHORT
                ).show()
                
                // 延迟一秒钟后启动解压活动，让用户看到提示
                withContext(Dispatchers.Main) {
                    delay(1000)
                    val intent = Intent(this@ArchivePreviewActivity, ExtractActivity::class.java)
                    intent.putExtra("filePath", archiveFilePath)
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    /**
     * 读取压缩文件条目列表
     */
    private fun readArchiveEntries(): List<ArchiveEntry> {
        // Returns one flat list in which each archive entry is followed by any parent folders
        // first met on its path. The reader is picked from the file name suffix,
        // case-insensitively, in the order of the when branches, so a name like "x.tar.gz" reaches
        // the TAR branch and never the auto-detect branch.
        val entries = mutableListOf<ArchiveEntry>()
        val file = File(archiveFilePath)
        
        // A missing or unreadable file throws before any format is tried; the outer try below does
        // not cover this check, so its message reaches loadArchiveContent unwrapped.
        if (!file.exists() || !file.canRead()) {
            Log.e("ArchivePreview", "文件不存在或无法读取: $archiveFilePath")
            throw Exception("无法读取压缩包文件")
        }

        // 检查文件大小
        val fileSize = file.length()
        Log.d("ArchivePreview", "开始读取压缩包: ${file.name}, 大小: $fileSize 字节")
        
        // Every failure in the branches below is rethrown and then rewrapped by the outer catch,
        // so the message shown on screen nests the format-level text inside the general one.
        try {
            // 尝试使用不同的格式处理
            when {
                // ZIP格式文件
                file.name.let { name ->
                    name.endsWith(".zip", true) || 
                    name.endsWith(".jar", true) || 
                    name.endsWith(".apk", true) ||
                    name.endsWith(".docx", true) ||
                    name.endsWith(".xlsx", true) ||
                    name.endsWith(".pptx", true)
                } -> {
                    // Office files (.docx, .xlsx, .pptx), .jar and .apk are ZIP containers, so
                    // they share this reader.
                    Log.d("ArchivePreview", "尝试以ZIP格式读取文件")
                    try {
                        // 使用支持中文文件名的ZipArchiveInputStream
                        ZipArchiveInputStream(file.inputStream().buffered()).use { zipInputStream ->
                            var entry = zipInputStream.nextZipEntry
                            // Entries come in the order they are stored in the stream;
                            // nextZipEntry returns null at the end.
                            while (entry != null) {
                                // 处理路径和文件名
                                val path = entry.name
                                // The trailing "/" of a directory entry is dropped first, so
                                // "dir/" is named "dir" like the parents addParentDirectories adds.
                                val name = path.trimEnd('/').split("/").last()
                                // The size may be -1 when the stream does not know it yet; the
                                // value is kept unchanged.
                                val size = entry.size
                                // A missing date becomes 0, the same value used for synthesized
                                // folders.
                                val lastModified = entry.lastModifiedDate?.time ?: 0
                                val isDirectory = entry.isDirectory
                                // The numeric method code is kept as its decimal text; only this
                                // branch fills compressionMethod and crc.
                                val compressionMethod = entry.method.toString()
                                val crc = entry.crc
                                
                                entries.add(
                                    ArchiveEntry(
                                        name = name,
                                        path = path,
                                        fullPath = path,
                                        size = size,
                                        lastModified = lastModified,
                                        isDirectory = isDirectory,
                                        compressionMethod = compressionMethod,
                                        crc = crc,
                                        parentArchivePath = archiveFilePath
                                    )
                                )
                                
                                // 处理父路径
                                addParentDirectories(entries, path)
                                
                                entry = zipInputStream.nextZipEntry
                            }
                        }
                    } catch (e: Exception) {
                        // The original exception is logged with its stack trace here; only its
                        // message survives in the rethrown one.
                        Log.e("ArchivePreview", "读取ZIP格式失败: ${e.message}", e)
                        throw Exception("无法读取ZIP格式: ${e.message}")
                    }
                }
                
                // TAR格式文件
                file.name.let { name ->
                    name.endsWith(".tar", true) || 
                    name.endsWith(".tar.gz", true) || name.endsWith(".tgz", true) || 
                    name.endsWith(".tar.bz2", true) || name.endsWith(".tbz2", true)
                } -> {
                    Log.d("ArchivePreview", "尝试以TAR格式读取文件")
                    try {
                        // The buffered file stream is opened before the wrapper is chosen; once
                        // TarArchiveInputStream wraps it, use closes the whole chain.
                        val fileStream = file.inputStream().buffered()
                        // The compression layer is chosen from the suffix alone. A plain ".tar"
                        // file is passed through unwrapped.
                        // A constructor that throws on a misnamed file closes the file stream.
                        val inputStream = try { when {
                            // 处理gzip压缩的tar文件
                            file.name.endsWith(".tar.gz", true) || file.name.endsWith(".tgz", true) -> {
                                // Example: both "a.tar.gz" and "a.tgz" are read through gzip;
                                // "a.tbz2" goes to the bzip2 case below.
                                GzipCompressorInputStream(fileStream)
                            }
                            // 处理bzip2压缩的tar文件
                            file.name.endsWith(".tar.bz2", true) || file.name.endsWith(".tbz2", true) -> {
                                BZip2CompressorInputStream(fileStream)
                            }
                            // 处理普通tar文件
                            else -> fileStream
                        } } catch (e: Exception) { fileStream.close(); throw e }
                        
                        // TarArchiveInputStream reads the decompressed bytes; each entry is added,
                        // followed by any parent folders not yet listed.
                        TarArchiveInputStream(inputStream).use { tarInputStream ->
                            var entry = tarInputStream.nextEntry
                            while (entry != null) {
                                val path = entry.name
                                // The trailing slash is removed before taking the last segment, so
                                // "a/b/" is named "b".
                                val name = path.trimEnd('/').split("/").last()
                                val size = entry.size
                                val lastModified = entry.lastModifiedDate?.time ?: 0
                                val isDirectory = entry.isDirectory
                                
                                entries.add(
                                    ArchiveEntry(
                                        name = name,
                                        path = path,
                                        fullPath = path,
                                        size = size,
                                        lastModified = lastModified,
                                        isDirectory = isDirectory,
                                        parentArchivePath = archiveFilePath
                                    )
                                )
                                
                                addParentDirectories(entries, path)
                                entry = tarInputStream.nextEntry
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("ArchivePreview", "读取TAR格式失败: ${e.message}", e)
                        throw Exception("无法读取TAR格式: ${e.message}")
                    }
                }
                
                // 7Z格式文件
                file.name.endsWith(".7z", true) -> {
                    Log.d("ArchivePreview", "尝试以7Z格式读取文件")
                    try {
                        // SevenZFile reads the file directly instead of a stream, and use closes
                        // it after the loop.
                        SevenZFile(file).use { sevenZFile ->
                            var entry = sevenZFile.nextEntry
                            while (entry != null) {
                                // 7z存储的文件夹条目没有结尾的"/"，补上以便与zip、tar一致
                                val path = if (entry.isDirectory && !entry.name.endsWith("/")) entry.name + "/" else entry.name
                                // Example: a folder stored as "a/b" becomes "a/b/" above and is
                                // named "b" here.
                                val name = path.trimEnd('/').split("/").last()
                                val size = entry.size
                                val isDirectory = entry.isDirectory
                                
                                // This reader records no date, so lastModified is 0 for every 7z
                                // entry.
                                entries.add(
                                    ArchiveEntry(
                                        name = name,
                                        path = path,
                                        fullPath = path,
                                        size = size,
                                        lastModified = 0,
                                        isDirectory = isDirectory,
                                        parentArchivePath = archiveFilePath
                                    )
                                )
                                
                                addParentDirectories(entries, path)
                                entry = sevenZFile.nextEntry
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("ArchivePreview", "读取7Z格式失败: ${e.message}", e)
                        throw Exception("无法读取7Z格式: ${e.message}")
                    }
                }
                
                // RAR格式文件，commons-compress无法读取，使用解压时同样的JunRar
                file.name.endsWith(".rar", true) -> {
                    Log.d("ArchivePreview", "尝试以RAR格式读取文件")
                    try {
                        // JunRar exposes all file headers through fileHeaders; use closes the
                        // archive after the loop.
                        Archive(file).use { rarArchive ->
                            for (header in rarArchive.fileHeaders) {
                                // RAR 4以反斜杠分隔路径
                                val path = header.fileName.replace('\\', '/') + if (header.isDirectory) "/" else ""
                                // Example: a directory header "dir\sub" becomes the path
                                // "dir/sub/" with the name "sub".
                                entries.add(
                                    ArchiveEntry(
                                        name = path.trimEnd('/').split("/").last(),
                                        path = path,
                                        fullPath = path,
                                        size = header.fullUnpackSize,
                                        lastModified = header.mTime?.time ?: 0,
                                        isDirectory = header.isDirectory,
                                        parentArchivePath = archiveFilePath
                                    )
                                )
                                addParentDirectories(entries, path)
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("ArchivePreview", "读取RAR格式失败: ${e.message}", e)
                        throw Exception("无法读取RAR格式: ${e.message}")
                    }
                }

                // 尝试自动检测格式
                else -> {
                    // Reached for every name not matched above. Up to three stages run in order,
                    // each on a freshly opened file stream, until one reads to the end: the
                    // factory with the extension as format name, then a fixed list of stream
                    // formats, then detection from the content.
                    Log.d("ArchivePreview", "尝试自动检测归档格式")
                    var formatDetected = false
                    // 已尝试的格式数量
                    var attemptCount = 0
                    // Earlier branches already take names ending in .zip, .tar, .7z and .rar, so
                    // only the gz and bz2 extensions from the list below can reach this first
                    // stage.
                    val extension = file.extension.lowercase(Locale.ROOT)
                    
                    // 先按文件扩展名对应的格式尝试
                    if (extension in listOf("rar", "zip", "7z", "tar", "gz", "bz2")) {
                        try {
                            BufferedInputStream(FileInputStream(file)).use { bufferedInputStream ->
                                try {
                                    // The format name is the extension itself; anything the
                                    // factory rejects or cannot parse is caught just below.
                                    val archiveStream = ArchiveStreamFactory()
                                        .createArchiveInputStream(extension, bufferedInputStream)
                                    var entry = archiveStream.nextEntry
                                    while (entry != null) {
                                        val path = entry.name
                                        val name = path.trimEnd('/').split("/").last()
                                        val size = entry.size
                                        val lastModified = entry.lastModifiedDate?.time ?: 0
                                        val isDirectory = entry.isDirectory
                                        
                                        entries.add(
                                            ArchiveEntry(
                                                name = name,
                                                path = path,
                                                fullPath = path,
                                                size = size,
                                                lastModified = lastModified,
                                                isDirectory = isDirectory,
                                                parentArchivePath = archiveFilePath
                                            )
                                        )
                                        
                                        addParentDirectories(entries, path)
                                        entry = archiveStream.nextEntry
                                    }
                                    // Closed explicitly on success; on failure the underlying file
                                    // stream is still closed by use.
                                    archiveStream.close()
                                    formatDetected = true
                                } catch (e: Exception) {
                                    // 某些格式可能不支持或解析错误
                                    Log.e("ArchivePreview", "按格式 $extension 读取失败: ${e.message}")
                                    // 读到一半失败的条目不留给下一种格式
                                    entries.clear()
                                }
                            }
                        } catch (e: Exception) {
                            // Covers failures in opening or closing the file itself; the format
                            // then counts as not detected.
                            Log.e("ArchivePreview", "创建流失败: ${e.message}")
                        }
                        // Set to 1 whether or not the extension attempt succeeded; only the count
                        // of tries matters for the message below.
                        attemptCount = 1
                    }
                    
                    // 依次尝试常见的流式格式
                    if (!formatDetected) {
                        // Each format gets a new stream because a failed attempt has already
                        // consumed bytes; entries.clear() on failure keeps a half-read list from
                        // mixing with the next format's results.
                        for (format in listOf("zip", "tar", "jar", "ar", "cpio")) {
                            // After a success the loop breaks at the start of the next iteration,
                            // before attemptCount++, so attemptCount counts only formats actually
                            // tried.
                            if (formatDetected) break
                            attemptCount++
                            try {
                                BufferedInputStream(FileInputStream(file)).use { bufferedInputStream ->
                                    try {
                                        val archiveStream = ArchiveStreamFactory()
                                            .createArchiveInputStream(format, bufferedInputStream)
                                        var entry = archiveStream.nextEntry
                                        while (entry != null) {
                                            val path = entry.name
                                            val name = path.trimEnd('/').split("/").last()
                                            val size = entry.size
                                            val lastModified = entry.lastModifiedDate?.time ?: 0
                                            val isDirectory = entry.isDirectory
                                            
                                            entries.add(
                                                ArchiveEntry(
                                                    name = name,
                                                    path = path,
                                                    fullPath = path,
                                                    size = size,
                                                    lastModified = lastModified,
                                                    isDirectory = isDirectory,
                                                    parentArchivePath = archiveFilePath
                                                )
                                            )
                                            
                                            addParentDirectories(entries, path)
                                            entry = archiveStream.nextEntry
                                        }
                                        archiveStream.close()
                                        formatDetected = true
                                        Log.d("ArchivePreview", "成功以 $format 格式读取文件")
                                    } catch (e: Exception) {
                                        Log.e("ArchivePreview", "尝试 $format 格式失败: ${e.message}")
                                        entries.clear()
                                    }
                                }
                            } catch (e: Exception) {
                                // 文件流打开或关闭失败时继续尝试下一种格式
                            }
                        }
                    }
                    
                    // 最后交给ArchiveStreamFactory自动检测
                    if (!formatDetected) {
                        // This last stage is counted too. Example: a ".gz" file that fails
                        // everywhere gives 1 + 5 + 1 = 7, and a name with an unlisted extension
                        // gives 0 + 5 + 1 = 6.
                        val triedCount = attemptCount + 1
                        try {
                            BufferedInputStream(FileInputStream(file)).use { bufferedInputStream ->
                                try {
                                    // Without a format name the factory inspects the leading
                                    // bytes, which requires mark/reset; the BufferedInputStream
                                    // provides it.
                                    val archiveStream = ArchiveStreamFactory()
                                        .createArchiveInputStream(bufferedInputStream)
                                    var entry = archiveStream.nextEntry
                                    while (entry != null) {
                                        val path = entry.name
                                        val name = path.trimEnd('/').split("/").last()
                                        val size = entry.size
                                        val lastModified = entry.lastModifiedDate?.time ?: 0
                                        val isDirectory = entry.isDirectory
                                        
                                        entries.add(
                                            ArchiveEntry(
                                                name = name,
                                                path = path,
                                                fullPath = path,
                                                size = size,
                                                lastModified = lastModified,
                                                isDirectory = isDirectory,
                                                parentArchivePath = archiveFilePath
                                            )
                                        )
                                        
                                        addParentDirectories(entries, path)
                                        entry = archiveStream.nextEntry
                                    }
                                    archiveStream.close()
                                    Log.d("ArchivePreview", "成功通过自动检测读取文件")
                                } catch (e: Exception) {
                                    Log.e("ArchivePreview", "自动检测格式失败: ${e.message}")
                                    // Rethrown so the catch below can replace it with the
                                    // attempt-count message.
                                    throw e
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("ArchivePreview", "尝试自动检测失败，总共尝试了 $triedCount 种格式", e)
                            throw Exception("无法解析压缩包格式，已尝试 $triedCount 种格式")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("ArchivePreview", "读取压缩包失败: ${e.message}", e)
            throw Exception("无法解析压缩包格式: ${e.message}")
        }
        
        // The count includes synthesized parent folders and any duplicate paths that
        // loadArchiveContent removes later.
        Log.d("ArchivePreview", "成功读取压缩包，共找到 ${entries.size} 个条目")
        return entries
    }

    /**
     * 为文件path添加所有父目录条目
     */
    private fun addParentDirectories(entries: MutableList<ArchiveEntry>, entryPath: String) {
        // Example: "a/b/c.txt" splits into [a, b, c.txt]; the loop skips the last part and adds
        // "a/" then "a/b/" unless present. A folder path "a/b/" splits into [a, b, ""], so its own
        // path is checked too and is found, because the caller added it just before. A root-level
        // name such as "c.txt" returns at once.
        val pathParts = entryPath.split("/")
        if (pathParts.size <= 1) return  // 没有父目录
        
        var currentPath = ""
        for (i in 0 until pathParts.size - 1) {
            // Empty parts come from a leading or doubled slash; skipping them means "/a/x" only
            // yields the folder "a/".
            if (pathParts[i].isEmpty()) continue
            currentPath += pathParts[i] + "/"
            
            // 检查是否已存在相同路径的目录
            if (entries.none { it.path == currentPath }) {
                entries.add(
                    ArchiveEntry(
                        name = pathParts[i],
                        path = currentPath,
                        fullPath = currentPath,
                        size = 0,
                        lastModified = 0,
                        isDirectory = true,
                        parentArchivePath = archiveFilePath
                    )
                )
            }
        }
    }

    /**
     * 进入指定目录
     */
    private fun navigateToDirectory(dirPath: String) {
        // 记录当前路径到历史记录
        if (currentPath != dirPath) {
            // Only real moves are recorded, so the first navigateToDirectory("/") from
            // loadArchiveContent leaves the history empty. Example: "/" to "a/" pushes "/", then
            // "a/" to "a/b/" pushes "a/".
            pathHistory.push(currentPath)
        }
        
        // 更新当前路径
        currentPath = dirPath
        
        // 更新路径显示
        updatePathDisplay()
        
        // 过滤当前目录下的条目
        filterCurrentEntries()
    }

    /**
     * 过滤出当前目录下的条目
     */
    private fun filterCurrentEntries() {
        // Entry paths have no leading slash while the root is "/", so the root and other folders
        // need different tests.
        currentEntries.clear()
        
        // 如果是根目录
        if (currentPath == "/") {
            // Root children are entries like "c.txt" (no slash) and "a/" (one slash, at the end);
            // "a/b.txt" also has one slash, but not at the end, and is left out.
            currentEntries.addAll(allEntries.filter { entry ->
                // 只添加不包含"/"的条目或只包含一个"/"且指向子目录的条目
                !entry.path.contains("/") || (entry.path.count { it == '/' } == 1 && entry.path.endsWith("/"))
            })
        } else {
            // 其他目录，过滤出指定路径下的条目
            currentEntries.addAll(allEntries.filter { entry ->
                val relativePath = entry.path.removePrefix(currentPath)
                // removePrefix leaves paths outside currentPath unchanged, and the startsWith test
                // below rejects those. Example with currentPath "a/": "a/b/" gives "b/" and is
                // shown, while "a/b/c.txt" gives "b/c.txt" and is hidden.
                val slashCount = relativePath.count { it == '/' }
                // 条目必须以当前路径开头，且不是当前路径本身
                entry.path.startsWith(currentPath) && entry.path != currentPath &&
                // 条目相对于当前路径必须是直接子项(文件或一级子目录)
                (slashCount == 0 || (slashCount == 1 && relativePath.endsWith("/")))
            })
        }
        
        // 更新RecyclerView数据
        archiveContentAdapter.updateData(currentEntries)
    }

    /**
     * 更新路径显示
     */
    private fun updatePathDisplay() {
        binding.tvCurrentPath.text = currentPath
    }

    /**
     * 更新文件数量显示
     */
    private fun updateFileCount() {
        // Counts file entries across the whole archive after de-duplication, not only those in the
        // current folder.
        val fileCount = allEntries.count { !it.isDirectory }
        val countText = "${fileCount}个文件"
        binding.tvFileCount.text = countText
    }

    /**
     * 显示或隐藏加载指示器
     */
    private fun showLoading(show: Boolean) {
        // Hiding the spinner shows the list again but leaves the empty message as it is; callers
        // set that afterwards.
        binding.loadingContainer.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            binding.rvArchiveContent.visibility = View.GONE
            binding.tvEmptyMessage.visibility = View.GONE
        } else {
            binding.rvArchiveContent.visibility = View.VISIBLE
        }
    }

    /**
     * 启动解压界面
     */
    private fun startExtractActivity(selectedEntries: List<ArchiveEntry>?) {
        // Only the archive path is sent, as the filePath string extra; the preview stays on the
        // back stack, so returning from extraction lands here.
        val intent = Intent(this, ExtractActivity::class.java)
        // 使用filePath参数从String类型传递文件路径
        intent.putExtra("filePath", archiveFilePath)
        
        // 启动解压界面
        startActivity(intent)
    }

    /**
     * 处理返回操作
     */
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // 如果有历史记录，返回上一级目录
        if (pathHistory.isNotEmpty()) {
            // Going back pops without pushing, so repeated Back walks the recorded folders in
            // reverse, for example "a/b/" to "a/" to "/"; the next press, with an empty stack,
            // leaves the activity.
            currentPath = pathHistory.pop()
            updatePathDisplay()
            filterCurrentEntries()
        } else {
            // 已经是根目录，退出Activity
            super.onBackPressed()
        }
    }
}
