/*
 * Builds test archives in every format the extractor reads, and provides the polling, database and
 * callback helpers the extraction tests share. build writes CONTENT, or a given map, into an
 * archive whose format is chosen by the file's suffix; RAR 4 bytes are written by hand in rar4.
 * extract runs DecompressionUtils.decompressFile to the end and then drains the main looper so its
 * callbacks are recorded. waitUntil and historyRows work as a pair: history rows reach the
 * returned function only when the main looper runs, and waitUntil runs it while it polls.
 */
package com.zennetec.jysbzip

import android.content.Context
import android.os.Environment
import android.os.Looper
import androidx.lifecycle.LiveData
import com.zennetec.jysbzip.db.AppDatabase
import com.zennetec.jysbzip.model.ExtractHistory
import com.zennetec.jysbzip.model.FileItem
import com.zennetec.jysbzip.utils.DecompressionUtils
import kotlinx.coroutines.runBlocking
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream
import org.apache.commons.compress.compressors.xz.XZCompressorOutputStream
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.time.Duration
import java.util.zip.CRC32

/** Archives built by the tests themselves, and the waits the extraction screens need. */
internal object ExtractFixtures {
    /**
     * Two files, one of them inside a folder, so every format must also carry a directory. The
     * texts add up to 5 + 5 = 10 bytes, which is the extracted size the history row is expected to
     * report.
     */
    val CONTENT = mapOf("a.txt" to "alpha", "dir/b.txt" to "bravo")
    /**
     * This is a getter, so each read resolves the current external storage directory and creates
     * its src folder again.
     */
    val root get() = File(Environment.getExternalStorageDirectory(), "src").apply { mkdirs() }
    val downloads: File get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

    /**
     * Sets the static INSTANCE field of AppDatabase to null by reflection. This drops a database
     * instance kept from an earlier test before the next test starts.
     */
    fun freshDb() = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)

    fun waitUntil(cond: () -> Boolean) {
        // Polls for at most 10 seconds. Each round runs 20 ms of main-looper time and also sleeps
        // 20 ms of real time, so background threads can advance.
        val end = System.currentTimeMillis() + 10_000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        // The condition is checked once more after the loop, so a timeout fails the test here
        // instead of returning quietly.
        assertTrue(cond())
    }

    /** Observes the extract_history table; the returned function reads the latest rows. */
    fun historyRows(context: Context): () -> List<ExtractHistory> {
        var rows = emptyList<ExtractHistory>()
        // observeForever has no lifecycle to end it, and LiveData delivers on the main looper. As
        // a result, rows changes only while a test idles that looper.
        val live: LiveData<List<ExtractHistory>> = AppDatabase.getInstance(context).extractHistoryDao().getAllHistory()
        live.observeForever { rows = it }
        return { rows }
    }

    /** An archive-named file whose bytes are no archive at all. */
    fun garbage(name: String) = File(root, name).apply { writeBytes(ByteArray(1024) { (it * 7 + 3).toByte() }) }

    /**
     * Wraps a file as the FileItem the screens take in their intents, with a fixed time string.
     */
    fun item(file: File) = FileItem(file.name, file.absolutePath, false, file.length(), "2026-01-01 10:00:00")

    /** Relative path -> text of every file under [dir]. */
    fun tree(dir: File) = dir.walkTopDown().filter { it.isFile }.associate { it.relativeTo(dir).path to it.readText() }

    /** Runs decompressFile and delivers its callbacks; returns "ok" or the error message per call. */
    fun extract(context: Context, src: File, out: File): List<String> {
        val events = mutableListOf<String>()
        // runBlocking waits until the suspending decompressFile returns.
        runBlocking {
            DecompressionUtils.decompressFile(context, src.absolutePath, out.absolutePath, object : DecompressionUtils.DecompressionCallback {
                override fun onStart(totalEntries: Int) {}
                override fun onProgress(currentEntry: String, entryIndex: Int, totalEntries: Int) {}
                override fun onSuccess(outputPath: String, extractedFiles: List<String>) { events += "ok" }
                override fun onError(message: String, exception: Exception?) { events += message }
            })
        }
        // Callbacks handed to the main thread run only here; without this idle, the returned list
        // could still be empty.
        shadowOf(Looper.getMainLooper()).idle()
        return events
    }

    /** Writes [files] in the format the name of [out] ends with; single-file formats take the one value. */
    fun build(out: File, files: Map<String, String> = CONTENT): File {
        out.parentFile!!.mkdirs()
        val name = out.name.lowercase()
        // Collects the folder part of each key, once each. For CONTENT this gives only dir: a.txt
        // has no folder part, and the empty string is filtered out.
        val dirs = files.keys.map { it.substringBeforeLast('/', "") }.filter { it.isNotEmpty() }.distinct()
        // Writes an explicit dir/ entry for each folder before the files. Each file entry has its
        // size set before its bytes are written.
        fun tar(stream: OutputStream) = TarArchiveOutputStream(stream).use { tar ->
            dirs.forEach { tar.putArchiveEntry(TarArchiveEntry("$it/")); tar.closeArchiveEntry() }
            files.forEach { (n, t) ->
                tar.putArchiveEntry(TarArchiveEntry(n).apply { size = t.length.toLong() }); tar.write(t.toByteArray()); tar.closeArchiveEntry()
            }
        }
        // single throws unless files holds exactly one entry, so the .gz, .bz2 and .xz cases need
        // a one-file map, not CONTENT. use closes the compressor, which writes its trailer.
        fun single(stream: OutputStream) = stream.use { it.write(files.values.single().toByteArray()) }
        when {
            // Suffix order matters here. The .tar.gz, .tar.bz2 and .tar.xz checks come before .gz,
            // .bz2 and .xz, because p.tar.gz also ends with .gz. An unknown suffix ends in
            // error(name).
            name.endsWith(".zip") -> ZipFile(out).use { zip ->
                files.forEach { (n, t) -> zip.addStream(t.byteInputStream(), ZipParameters().apply { fileNameInZip = n }) }
            }
            // 7-Zip stores a folder entry without a trailing "/"
            name.endsWith(".7z") -> SevenZOutputFile(out).use { z ->
                dirs.forEach { z.putArchiveEntry(SevenZArchiveEntry().apply { this.name = it; isDirectory = true }); z.closeArchiveEntry() }
                files.forEach { (n, t) -> z.putArchiveEntry(SevenZArchiveEntry().apply { this.name = n }); z.write(t.toByteArray()); z.closeArchiveEntry() }
            }
            name.endsWith(".tar") -> tar(out.outputStream())
            name.endsWith(".tar.gz") || name.endsWith(".tgz") -> tar(GzipCompressorOutputStream(out.outputStream()))
            name.endsWith(".tar.bz2") || name.endsWith(".tbz2") -> tar(BZip2CompressorOutputStream(out.outputStream()))
            name.endsWith(".tar.xz") -> tar(XZCompressorOutputStream(out.outputStream()))
            name.endsWith(".gz") -> single(GzipCompressorOutputStream(out.outputStream()))
            name.endsWith(".bz2") -> single(BZip2CompressorOutputStream(out.outputStream()))
            name.endsWith(".xz") -> single(XZCompressorOutputStream(out.outputStream()))
            name.endsWith(".rar") -> out.writeBytes(rar4(files))
            else -> error(name)
        }
        return out
    }

    /**
     * A RAR 4 archive with stored (method 0x30) entries: marker block, main header, one file header
     * plus data per file, end block. Each header starts with the low 16 bits of the CRC32 of the
     * header bytes after the CRC field; file headers carry the CRC32 of the data.
     */
    private fun rar4(files: Map<String, String>): ByteArray {
        val buf = ByteArrayOutputStream()
        // Returns the low n bytes of v, little-endian: le(0x1234, 2) gives 0x34 then 0x12. With n
        // = 2, a 32-bit CRC keeps only its low 16 bits.
        fun le(v: Long, n: Int) = ByteArray(n) { (v shr (8 * it)).toByte() }
        fun crc(b: ByteArray) = CRC32().apply { update(b) }.value
        fun head(type: Int, flags: Int, rest: ByteArray, data: ByteArray = ByteArray(0)) {
            // The size field counts the 7 fixed bytes (CRC 2, type 1, flags 2, size 2) plus rest.
            // The CRC covers h and is written before it, and data follows the header.
            val h = byteArrayOf(type.toByte()) + le(flags.toLong(), 2) + le(7L + rest.size, 2) + rest
            buf.write(le(crc(h), 2)); buf.write(h); buf.write(data)
        }
        buf.write(byteArrayOf(0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x00))
        // The main header has a 6-byte zero body, so its size field reads 13.
        head(0x73, 0, ByteArray(6))
        val dosTime = (40L shl 25) or (1L shl 21) or (1L shl 16)
        files.forEach { (name, text) ->
            val data = text.toByteArray()
            // Paths are stored with backslashes, so dir/b.txt is written as dir\b.txt.
            val n = name.replace('/', '\\').toByteArray()
            // The same 4-byte length goes in twice, as the packed and the unpacked size, because
            // stored entries are not compressed.
            val size = le(data.size.toLong(), 4)
            // The body is 25 bytes plus the name. For a.txt that is 30 bytes, which gives a header
            // size of 37.
            head(0x74, 0x8000, size + size + byteArrayOf(2) + le(crc(data), 4) + le(dosTime, 4) +
                byteArrayOf(20, 0x30) + le(n.size.toLong(), 2) + le(0x20, 4) + n, data)
        }
        // An end block with an empty body closes the archive.
        head(0x7B, 0x4000, ByteArray(0))
        return buf.toByteArray()
    }
}
