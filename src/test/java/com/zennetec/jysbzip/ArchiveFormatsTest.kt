/*
 * Robolectric tests of extraction: every supported archive and single-file format through the
 * shared extract helper, the error messages for missing, unknown and corrupt input, and the
 * single, batch and config-then-progress screens with their options. ExtractFixtures supplies the
 * fixture archives, a fresh database before each test, and waitUntil for work that completes
 * later. extract returns the events an extraction reports: "ok" on success, or one message on
 * failure. Failures must both show on screen and write history rows with status 1.
 */
package com.zennetec.jysbzip

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zennetec.jysbzip.ExtractFixtures.CONTENT
import com.zennetec.jysbzip.ExtractFixtures.build
import com.zennetec.jysbzip.ExtractFixtures.downloads
import com.zennetec.jysbzip.ExtractFixtures.extract
import com.zennetec.jysbzip.ExtractFixtures.garbage
import com.zennetec.jysbzip.ExtractFixtures.historyRows
import com.zennetec.jysbzip.ExtractFixtures.item
import com.zennetec.jysbzip.ExtractFixtures.root
import com.zennetec.jysbzip.ExtractFixtures.tree
import com.zennetec.jysbzip.ExtractFixtures.waitUntil
import com.zennetec.jysbzip.activity.BatchExtractActivity
import com.zennetec.jysbzip.activity.ExtractActivity
import com.zennetec.jysbzip.activity.ExtractConfigActivity
import com.zennetec.jysbzip.activity.ExtractProgressActivity
import com.zennetec.jysbzip.model.ArchiveEntry
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import android.os.Environment

@RunWith(RobolectricTestRunner::class)
class ArchiveFormatsTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * A fresh database for each test, so history row counts start at zero.
     */
    @Before
    fun setUp() = ExtractFixtures.freshDb()

    @Test
    fun everyFormatGivesItsFilesAndSingleFilesLoseTheirExtension() {
        val archives = listOf("p.zip", "p.7z", "p.tar", "p.tar.gz", "p.tgz", "p.tar.bz2", "p.tbz2", "p.tar.xz", "p.rar")
        // Single compressed files take their name from the compressed file. The output keeps that
        // name minus its last extension, so note.txt.gz gives note.txt and NOTE.BZ2 gives NOTE,
        // which also shows that upper-case extensions are recognised.
        val singles = listOf("note.txt.gz", "note.txt.bz2", "note.txt.xz", "NOTE.BZ2")
        for (name in archives + singles) {
            val files = if (name in archives) CONTENT else mapOf("x" to "hello")
            val out = File(app.cacheDir, "out-$name")
            assertEquals(name, listOf("ok"), extract(app, build(File(app.cacheDir, name), files), out))
            val expected = if (name in archives) CONTENT else mapOf(name.substringBeforeLast('.') to "hello")
            assertEquals(name, expected, tree(out))
        }
    }

    @Test
    fun missingUnknownAndCorruptEndInTheirMessages() {
        val out = File(app.cacheDir, "out")
        val missing = File(root, "gone.zip")
        // A missing file and an unknown extension end in messages that carry the full path after
        // the colon.
        assertEquals(listOf("源文件不存在: $missing"), extract(app, missing, out))
        val unknown = File(root, "a.abc").apply { writeText("x") }
        assertEquals(listOf("不支持的文件格式: $unknown"), extract(app, unknown, out))
        // Each corrupt file gets its format's prefix; a bad bz2 uses the generic 解压失败. The check
        // events.size == 1 proves no "ok" follows the failure.
        val prefixes = mapOf("zip" to "解压ZIP文件失败", "7z" to "解压7Z文件失败", "gz" to "解压GZIP文件失败",
            "rar" to "解压RAR文件失败", "bz2" to "解压失败", "tar" to "解压TAR文件失败")
        for ((ext, prefix) in prefixes) {
            val events = extract(app, garbage("bad.$ext"), out)
            assertTrue("$ext $events", events.size == 1 && events[0].startsWith(prefix))
        }
        // a tar.gz whose tar is cut short inside a file's data, and a 7z whose first packed stream is damaged
        val cut = File(root, "cut.tar.gz").apply {
            // The tar is cut before gzip wraps it, so the gzip layer stays valid and the failure
            // must come from the tar reader.
            GzipCompressorOutputStream(outputStream()).use { it.write(build(File(app.cacheDir, "cut.tar")).readBytes().copyOf(1026)) }
        }
        // The 7z start header takes the first 32 bytes, so incrementing byte 32 changes the packed
        // data rather than the signature, and the file is still recognised as 7z.
        val damaged = build(File(root, "dmg.7z")).apply { writeBytes(readBytes().also { it[32]++ }) }
        for ((archive, prefix) in mapOf(cut to "解压TAR文件失败", damaged to "解压7Z文件失败")) {
            val events = extract(app, archive, out)
            assertTrue("${archive.name} $events", events.size == 1 && events[0].startsWith(prefix))
        }
    }

    @Test
    fun failuresOnTheScreensWriteFailedRows() {
        val rows = historyRows(app)
        val bad = garbage("bad.7z")
        // The single screen with a corrupt 7z: start shows the failure dialog and writes one row,
        // and the screen stays open.
        val single = Robolectric.buildActivity(ExtractActivity::class.java,
            Intent(app, ExtractActivity::class.java).putExtra("filePath", bad.absolutePath)).setup().get()
        single.findViewById<TextView>(R.id.start_extract_btn).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        waitUntil { rows().size == 1 }
        assertEquals("解压失败", dialog.findViewById<TextView>(R.id.title_tv).text.toString())
        assertFalse(single.isFinishing)

        val unknown = File(root, "a.abc").apply { writeText("x") }
        // Four kinds of failure in one batch: missing, unknown extension, bad zip and bad rar.
        // Together with the 7z row above, that makes five rows, each with a different message
        // prefix.
        val files = listOf(File(root, "gone.zip"), unknown, garbage("bad.zip"), garbage("bad.rar"))
        val batch = Robolectric.buildActivity(BatchExtractActivity::class.java, Intent(app, BatchExtractActivity::class.java)
            .putParcelableArrayListExtra("files", ArrayList(files.map(::item)))).setup().get()
        batch.findViewById<TextView>(R.id.start_extract_btn).performClick()
        waitUntil { batch.findViewById<TextView>(R.id.status_tv).text == "解压完成 (0 成功, 4 失败)" }
        waitUntil { rows().size == 5 }
        assertTrue(rows().all { it.status == 1 })
        val messages = rows().map { it.errorMessage.substringBefore(":") }.toSet()
        assertEquals(setOf("解压7Z文件失败", "源文件不存在", "不支持的文件格式", "解压ZIP文件失败", "解压RAR文件失败"), messages)
        // The missing file's row keeps the exact path that was passed in.
        assertTrue(rows().any { it.errorMessage == "源文件不存在: ${files[0]}" })
        // JunRar's header error, not the reflection wrapper's null
        assertTrue(rows().any { it.errorMessage == "解压RAR文件失败: CorruptHeaderException" })
        // a failed row shows its icon alone, without the progress text drawn under it
        val row = batch.findViewById<RecyclerView>(R.id.extract_list_rv).getChildAt(0)
        // Only the first visible row is checked; every row in this batch failed, so any of them
        // would do.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.error_icon, R.id.progress_tv).map { row.findViewById<View>(it).visibility })
    }

    /**
     * Runs the single-extract screen with the three options set as given. It confirms the question
     * shown because the target already holds files, then waits until the screen finishes.
     */
    private fun single(src: File, createDir: Boolean, overwrite: Boolean, deleteAfter: Boolean): ExtractActivity {
        val a = Robolectric.buildActivity(ExtractActivity::class.java,
            Intent(app, ExtractActivity::class.java).putExtra("filePath", src.absolutePath)).setup().get()
        a.findViewById<CheckBox>(R.id.create_dir_cb).isChecked = createDir
        a.findViewById<CheckBox>(R.id.overwrite_cb).isChecked = overwrite
        a.findViewById<CheckBox>(R.id.delete_after_cb).isChecked = deleteAfter
        a.findViewById<TextView>(R.id.start_extract_btn).performClick()
        // the target is never empty here, so the screen asks first
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { a.isFinishing }
        return a
    }

    @Test
    fun singleExtractOptionsDoWhatTheirLabelsSay() {
        val zip = build(File(root, "pack.zip"))
        val target = File(downloads, "pack")
        // Seeds the target folder pack with an old a.txt, so the first run checks that a kept file
        // survives and the second that overwrite replaces it.
        File(target, "a.txt").apply { parentFile!!.mkdirs() }.writeText("old")

        // Without overwrite, the old a.txt stays while the rest of the archive is added, and the
        // zip is kept.
        single(zip, createDir = true, overwrite = false, deleteAfter = false)
        assertEquals(mapOf("a.txt" to "old", "dir/b.txt" to "bravo"), tree(target))
        assertTrue(zip.exists())

        // With overwrite and delete, the folder matches the archive exactly and the zip is removed
        // afterwards.
        single(zip, createDir = true, overwrite = true, deleteAfter = true)
        assertEquals(CONTENT, tree(target))
        assertFalse(zip.exists())

        // With the folder option off, the tar's files land straight in the downloads folder and no
        // folder named after the archive appears.
        single(build(File(root, "flat.tar")), createDir = false, overwrite = true, deleteAfter = false)
        assertEquals("alpha", File(downloads, "a.txt").readText())
        assertEquals("bravo", File(downloads, "dir/b.txt").readText())
        assertFalse(File(downloads, "flat").exists())
    }

    @Test
    fun batchAndConfigOptionsDoWhatTheirLabelsSay() {
        // An old a.txt in the downloads folder: with no new folder and no overwrite, the batch
        // must leave it as it is.
        File(downloads, "a.txt").apply { parentFile!!.mkdirs() }.writeText("old")
        val batch = Robolectric.buildActivity(BatchExtractActivity::class.java, Intent(app, BatchExtractActivity::class.java)
            .putParcelableArrayListExtra("files", arrayListOf(item(build(File(root, "b.zip")))))).setup().get()
        batch.findViewById<CheckBox>(R.id.create_folder_cb).isChecked = false
        batch.findViewById<CheckBox>(R.id.overwrite_cb).isChecked = false
        batch.findViewById<TextView>(R.id.start_extract_btn).performClick()
        waitUntil { batch.findViewById<TextView>(R.id.status_tv).text == "解压完成 (1 成功, 0 失败)" }
        assertEquals(mapOf("a.txt" to "old", "dir/b.txt" to "bravo"), tree(downloads))

        // ExtractConfigActivity's destination is the public Documents folder, as asserted on the
        // intent it starts for a result.
        val docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        File(docs, "a.txt").apply { parentFile!!.mkdirs() }.writeText("old")
        // Sets no folder, no overwrite and delete after extraction, then starts. It builds the
        // progress screen from the exact intent the config screen sent.
        fun configThenProgress(archive: File): ExtractProgressActivity {
            val config = Robolectric.buildActivity(ExtractConfigActivity::class.java, Intent(app, ExtractConfigActivity::class.java)
                .putExtra(ExtractConfigActivity.EXTRA_ARCHIVE_PATH, archive.absolutePath)
                .putParcelableArrayListExtra(ExtractConfigActivity.EXTRA_SELECTED_ENTRIES, arrayListOf<ArchiveEntry>())).setup().get()
            config.findViewById<CheckBox>(R.id.cb_create_folder).isChecked = false
            config.findViewById<CheckBox>(R.id.cb_overwrite).isChecked = false
            config.findViewById<CheckBox>(R.id.cb_delete_after_extract).isChecked = true
            config.findViewById<TextView>(R.id.btn_start_extract).performClick()
            val started = shadowOf(config).nextStartedActivityForResult.intent
            assertEquals(docs.absolutePath, started.getStringExtra("destination_path"))
            return Robolectric.buildActivity(ExtractProgressActivity::class.java, started).setup().get()
        }
        val zip = build(File(root, "c.zip"))
        val progress = configThenProgress(zip)
        waitUntil { progress.findViewById<TextView>(R.id.tv_current_file).text == "解压完成" }
        assertEquals(mapOf("a.txt" to "old", "dir/b.txt" to "bravo"), tree(docs))
        // The old a.txt survives in Documents, and the zip is deleted once extraction has
        // succeeded.
        assertFalse(zip.exists())

        // this pair extracts zips only: a 7z is refused and kept
        val sevenZ = build(File(root, "c.7z"))
        val refused = configThenProgress(sevenZ)
        // The cancel button relabelled 关闭 marks that the progress screen has ended its work.
        waitUntil { refused.findViewById<TextView>(R.id.btn_cancel).text == "关闭" }
        assertEquals("解压文件失败: 不是有效的ZIP文件", refused.findViewById<TextView>(R.id.tv_current_file).text.toString())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).resultCode)
        // The failure returns RESULT_CANCELED, and the 7z stays on disk even though delete-after
        // was checked.
        assertTrue(sevenZ.exists())
    }
}
