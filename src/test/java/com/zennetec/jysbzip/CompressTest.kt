/*
 * Robolectric tests of compression, both through CompressConfigActivity and through
 * CompressionUtils.compress directly. Each test starts from a fresh database and a source tree of
 * two top-level files and a nested folder. The archive is read back with zip4j or Commons
 * Compress, and every file's path and text is compared with expected. The callback order checked
 * is onStart with the total file count, one onProgress per file, then exactly one onSuccess or
 * onError. The screen tests also check the output folder, the toast, the progress dialog and the
 * history row.
 */
package com.zennetec.jysbzip

import android.app.Dialog
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.widget.SeekBar
import android.widget.TextView
import com.zennetec.jysbzip.ExtractFixtures.freshDb
import com.zennetec.jysbzip.ExtractFixtures.waitUntil
import com.zennetec.jysbzip.activity.CompressConfigActivity
import com.zennetec.jysbzip.db.AppDatabase
import com.zennetec.jysbzip.model.CompressHistory
import com.zennetec.jysbzip.model.FileItem
import com.zennetec.jysbzip.utils.CompressionUtils
import kotlinx.coroutines.runBlocking
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import org.apache.commons.compress.archivers.sevenz.SevenZFile
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.InputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CompressTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Four files in all. The selection holds only three entries, so totals that count files reach
     * 4 while counts of selected items stay at 3.
     */
    private val expected = mapOf("a.txt" to "alpha", "b.bin" to "bravo", "dir/c.txt" to "charlie", "dir/sub/d.txt" to "delta")
    private lateinit var sources: List<File>
    /**
     * The screen writes its archives into Documents/jyZip.
     */
    private val outDir get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "jyZip")

    @Before
    fun setUp() {
        // AppDatabase keeps a static instance; each test gets a fresh one on its own files.
        freshDb()
        val root = File(Environment.getExternalStorageDirectory(), "src")
        expected.forEach { (name, text) -> File(root, name).apply { parentFile!!.mkdirs() }.writeText(text) }
        // dir is passed as a folder, so its two files, one of them a level deeper, come in through
        // recursion.
        sources = listOf(File(root, "a.txt"), File(root, "b.bin"), File(root, "dir"))
    }

    /**
     * Hands the files to the screen as FileItems in the selected_files extra, each with a fixed
     * modification-time string.
     */
    private fun launch(files: List<File> = sources) = Robolectric.buildActivity(
        CompressConfigActivity::class.java,
        Intent(app, CompressConfigActivity::class.java).putParcelableArrayListExtra(
            "selected_files",
            ArrayList(files.map { FileItem(it.name, it.absolutePath, it.isDirectory, it.length(), "2026-01-01 10:00:00") })
        )
    ).setup().get()

    /** Reads every file entry of the archive back as name -> text. */
    private fun readBack(archive: File, format: String, password: String? = null): Map<String, String> {
        // Reads tar entries until none is left, keeping files only and keying each by the name
        // stored in the tar.
        fun tar(input: InputStream) = TarArchiveInputStream(input).use { tar ->
            generateSequence { tar.nextTarEntry }.filter { it.isFile }.associate { it.name to tar.readBytes().decodeToString() }
        }
        // Any format other than zip, 7z, tar and gz falls through to bzip2 over tar, so gz and bz2
        // output is expected to be a tarball rather than a single compressed file.
        return when (format) {
            "zip" -> ZipFile(archive, password?.toCharArray()).let { zip ->
                zip.fileHeaders.filter { !it.isDirectory }
                    .associate { h -> h.fileName to zip.getInputStream(h).use { it.readBytes().decodeToString() } }
            }
            "7z" -> SevenZFile(archive).use { z ->
                z.entries.filter { !it.isDirectory }.associate { e -> e.name to z.getInputStream(e).readBytes().decodeToString() }
            }
            "tar" -> tar(archive.inputStream())
            "gz" -> tar(GzipCompressorInputStream(archive.inputStream()))
            else -> tar(BZip2CompressorInputStream(archive.inputStream()))
        }
    }

    @Test
    fun compressScreenWritesArchiveAndHistory() {
        val activity = launch()
        activity.findViewById<TextView>(R.id.output_file_edit_text).setText("out")
        activity.findViewById<TextView>(R.id.sevenZ_format_btn).performClick()
        activity.findViewById<TextView>(R.id.compress_button).performClick()
        // The progress dialog is captured right after the click, before the compression work ends.
        val dialog = ShadowDialog.getLatestDialog()

        val live = AppDatabase.getInstance(app).compressHistoryDao().getAllHistory()
        var rows = emptyList<CompressHistory>()
        // observeForever lets the LiveData deliver rows without a lifecycle owner; rows keeps the
        // latest list.
        live.observeForever { rows = it }
        waitUntil { activity.isFinishing && rows.isNotEmpty() }

        val archive = File(outDir, "out.7z")
        assertEquals(expected, readBack(archive, "7z"))
        assertEquals("4 / 4 文件", dialog.findViewById<TextView>(R.id.progress_info_tv).text.toString())
        assertEquals("压缩成功: ${archive.absolutePath}", ShadowToast.getTextOfLatestToast())
        val row = rows.single()
        // fileCount 3 is the number of selected entries, while the dialog above counts the 4 files
        // within them; status 0 marks success.
        assertEquals(listOf(archive.absolutePath, "out.7z", "7z", 0, 3), listOf(row.outputPath, row.outputFileName, row.format, row.status, row.fileCount))
        assertEquals(org.json.JSONArray(sources.map { it.absolutePath }).toString(), row.sourceFiles)
        // compressedSize must equal the archive's real size on disk.
        assertEquals(archive.length(), row.compressedSize)
    }

    @Test
    fun sliderLowerHalfCompressesFastAndUpperHalfBest() {
        // Long, repetitive text, so the sizes that different compression levels give differ
        // measurably.
        val words = File(app.cacheDir, "words.txt").apply { writeText((0 until 20_000).joinToString(" ") { "w${it * 7919 % 1013}" }) }
        // Levels 1 and 4 lie in the lower half of the slider, and 5 and 8 in the upper half. The
        // output name ends in .zip because zip is the screen's default format.
        val sizes = listOf(1, 4, 5, 8).map { level ->
            val activity = launch(listOf(words))
            activity.findViewById<TextView>(R.id.output_file_edit_text).setText("level$level")
            activity.findViewById<SeekBar>(R.id.compression_level_seekbar).progress = level
            activity.findViewById<TextView>(R.id.compress_button).performClick()
            waitUntil { activity.isFinishing }
            File(outDir, "level$level.zip").length()
        }
        // Each half maps to one setting: 1 and 4 give the same size, as do 5 and 8, and the upper
        // half writes the smaller file.
        assertEquals(listOf(sizes[0], sizes[2]), listOf(sizes[1], sizes[3]))
        assertTrue("$sizes", sizes[3] < sizes[0])
    }

    @Test
    fun everyFormatRoundTripsWithRightProgressTotals() = runBlocking {
        for (format in listOf("zip", "7z", "tar", "gz", "bz2")) {
            for (level in CompressionUtils.CompressionLevel.values()) {
                val out = File(app.cacheDir, "t.$format")
                val events = mutableListOf<String>()
                CompressionUtils.compress(app, sources.map { it.absolutePath }, out.absolutePath, format, level, null,
                    object : CompressionUtils.CompressionCallback {
                        override fun onStart(totalFiles: Int) { events += "start $totalFiles" }
                        override fun onProgress(currentFile: String, processedFiles: Int, totalFiles: Int) { events += "$processedFiles/$totalFiles" }
                        override fun onSuccess(outputPath: String) { events += "ok $outputPath" }
                        override fun onError(message: String) { events += "error $message" }
                    })
                // At every level, the events are start, one progress per file with the total of 4,
                // then ok with the output path, and no error.
                assertEquals("$format $level", listOf("start 4", "1/4", "2/4", "3/4", "4/4", "ok ${out.absolutePath}"), events)
                assertEquals("$format $level", expected, readBack(out, format))
            }
        }
        val gz = File(app.cacheDir, "t.gz").readBytes()
        // 0x1f 0x8b is the gzip signature, so the last t.gz written is a real gzip stream and not
        // a plain tar under a .gz name.
        assertEquals(listOf(0x1f, 0x8b), gz.take(2).map { it.toInt() and 0xff })
    }

    @Test
    fun zipPasswordIsNeededToRead() = runBlocking {
        val out = File(app.cacheDir, "p.zip")
        var error: String? = null
        CompressionUtils.compress(app, sources.map { it.absolutePath }, out.absolutePath, "zip",
            CompressionUtils.CompressionLevel.FAST, "s3cret", object : CompressionUtils.CompressionCallback {
                override fun onStart(totalFiles: Int) {}
                override fun onProgress(currentFile: String, processedFiles: Int, totalFiles: Int) {}
                override fun onSuccess(outputPath: String) {}
                override fun onError(message: String) { error = message }
            })
        assertNull(error)
        // The password encrypts the entries. Reading without one throws zip4j's ZipException, a
        // wrong one fails too, and only s3cret gives the texts back.
        assertTrue(ZipFile(out).isEncrypted)
        val failed = runCatching { readBack(out, "zip") }.exceptionOrNull()
        assertTrue(failed is ZipException)
        assertTrue(runCatching { readBack(out, "zip", "wrong") }.isFailure)
        assertEquals(expected, readBack(out, "zip", "s3cret"))
    }

    @Test
    fun emptyNameAndMismatchedPasswordsWriteNothing() {
        val activity = launch()
        val name = activity.findViewById<TextView>(R.id.output_file_edit_text)
        val compress = activity.findViewById<TextView>(R.id.compress_button)
        // A name of spaces only counts as empty.
        name.text = "  "
        compress.performClick()
        assertEquals("请输入输出文件名", ShadowToast.getTextOfLatestToast())

        name.text = "out"
        activity.findViewById<android.widget.Switch>(R.id.password_switch).isChecked = true
        activity.findViewById<TextView>(R.id.password_edit_text).text = "abc"
        activity.findViewById<TextView>(R.id.confirm_password_edit_text).text = "abd"
        compress.performClick()
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast())

        // After half a second on the main clock, neither rejected attempt has opened a dialog,
        // written a file or closed the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(0, outDir.listFiles()!!.size)
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun fileGoneWhileCompressingEndsInError() = runBlocking {
        // each named file vanishes as its turn comes: at the top level, in a folder, in a nested folder
        for ((format, gone) in listOf("zip" to "a.txt", "zip" to "d.txt", "7z" to "d.txt", "tar" to "c.txt", "tar" to "d.txt")) {
            // Runs setUp again to restore the file deleted in the previous round and to start with
            // a fresh database.
            setUp()
            val events = mutableListOf<String>()
            CompressionUtils.compress(app, sources.map { it.absolutePath }, File(app.cacheDir, "g.$format").absolutePath, format,
                CompressionUtils.CompressionLevel.FAST, null, object : CompressionUtils.CompressionCallback {
                    override fun onStart(totalFiles: Int) {}
                    override fun onProgress(currentFile: String, processedFiles: Int, totalFiles: Int) {
                        // Deletes the source file when its own progress event arrives, matching on
                        // the end of its relative path, so d.txt resolves to dir/sub/d.txt.
                        if (currentFile == gone) File(sources[0].parentFile, expected.keys.first { it.endsWith(gone) }).delete()
                    }
                    override fun onSuccess(outputPath: String) { events += "ok" }
                    override fun onError(message: String) { events += message }
                })
            // The deletion must end in exactly one event: an error starting with 压缩失败: that names
            // the vanished file, and no ok.
            assertTrue("$format $gone $events", events.single().startsWith("压缩失败: ") && gone in events.single())
        }
    }
}
