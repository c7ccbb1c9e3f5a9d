/*
 * Drives the extraction screens under Robolectric, using archives built by ExtractFixtures. It
 * covers single and batch extraction into Downloads, archive preview with folder browsing,
 * selective extraction through the config and progress screens, open and share intents, and the
 * history tab. Each test starts from a reset database. Background work is awaited with waitUntil,
 * which also runs the main looper so LiveData and view updates arrive. Lists are read through
 * their attached child views.
 */
package com.zennetec.jysbzip

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zennetec.jysbzip.ExtractFixtures.CONTENT
import com.zennetec.jysbzip.ExtractFixtures.build
import com.zennetec.jysbzip.ExtractFixtures.downloads
import com.zennetec.jysbzip.ExtractFixtures.historyRows
import com.zennetec.jysbzip.ExtractFixtures.item
import com.zennetec.jysbzip.ExtractFixtures.root
import com.zennetec.jysbzip.ExtractFixtures.tree
import com.zennetec.jysbzip.ExtractFixtures.waitUntil
import com.zennetec.jysbzip.activity.ArchivePreviewActivity
import com.zennetec.jysbzip.activity.BatchExtractActivity
import com.zennetec.jysbzip.activity.ExtractActivity
import com.zennetec.jysbzip.activity.ExtractConfigActivity
import com.zennetec.jysbzip.activity.ExtractProgressActivity
import com.zennetec.jysbzip.activity.MainActivity
import com.zennetec.jysbzip.db.AppDatabase
import com.zennetec.jysbzip.fragment.JyHistoryFragment
import com.zennetec.jysbzip.model.ArchiveEntry
import com.zennetec.jysbzip.model.ExtractHistory
import com.zennetec.jysbzip.utils.DecompressionUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The h2000dp qualifier makes the screen tall enough that every row of these short lists is
 * attached as a child view, which names relies on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ExtractTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = ExtractFixtures.freshDb()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Reads only attached children, in layout order, so any row laid out off screen would not be
     * seen.
     */
    private fun names(list: RecyclerView, id: Int) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun singleExtractWritesFilesAndHistory() {
        // Observation starts before the extraction, so the inserted row is caught.
        val rows = historyRows(app)
        val zip = build(File(root, "pack.zip"))
        val activity = Robolectric.buildActivity(ExtractActivity::class.java,
            Intent(app, ExtractActivity::class.java).putExtra("filePath", zip.absolutePath)).setup().get()
        // The target folder is the archive name without .zip, under Downloads.
        val target = File(downloads, "pack")
        // The size text is the raw byte count followed by B.
        assertEquals(listOf("pack.zip", "${zip.length()} B", target.absolutePath),
            listOf(text(activity, R.id.file_name_tv), text(activity, R.id.file_size_tv), text(activity, R.id.extract_path_et)))

        activity.findViewById<View>(R.id.start_extract_btn).performClick()
        // isFinishing shows that the screen closed itself after success. The history row may land
        // later, so both conditions are awaited.
        waitUntil { activity.isFinishing && rows().isNotEmpty() }
        assertEquals(CONTENT, tree(target))
        // The 2 in the toast is the number of files in CONTENT.
        assertEquals("解压完成，共解压 2 个文件", ShadowToast.getTextOfLatestToast())
        val row = rows().single()
        // extractedSize 10 is the 5 + 5 bytes of alpha and bravo, fileSize is the archive length,
        // and status 0 marks success.
        assertEquals(listOf("pack.zip", zip.absolutePath, target.absolutePath, zip.length(), 10L, 0),
            listOf(row.fileName, row.sourcePath, row.destinationPath, row.fileSize, row.extractedSize, row.status))
    }

    @Test
    fun batchExtractsEachArchiveWithItsOwnStatus() {
        val rows = historyRows(app)
        // Two formats in one batch, so each archive goes through its own extraction path.
        val files = listOf(build(File(root, "one.zip")), build(File(root, "two.tar.gz")))
        val activity = Robolectric.buildActivity(BatchExtractActivity::class.java, Intent(app, BatchExtractActivity::class.java)
            .putParcelableArrayListExtra("files", ArrayList(files.map(::item)))).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.extract_list_rv)
        // The status line shows the count taken from the intent before anything runs.
        assertEquals("准备解压 2 个文件", text(activity, R.id.status_tv))
        // The list fills asynchronously, so its rows are awaited before their status text is read.
        waitUntil { names(list, R.id.file_name_tv) == listOf("one.zip", "two.tar.gz") }
        assertEquals(listOf("等待解压", "等待解压"), names(list, R.id.status_tv))

        activity.findViewById<View>(R.id.start_extract_btn).performClick()
        // Both the summary text and the two history rows are awaited, because they arrive
        // separately.
        waitUntil { text(activity, R.id.status_tv) == "解压完成 (2 成功, 0 失败)" && rows().size == 2 }
        waitUntil { names(list, R.id.status_tv) == listOf("解压完成", "解压完成") }
        // A finished row shows its success icon and hides its progress text.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById<View>(R.id.success_icon).visibility)
        assertEquals(View.GONE, list.getChildAt(1).findViewById<View>(R.id.progress_tv).visibility)
        assertEquals(CONTENT, tree(File(downloads, "one")))
        // Only the last suffix is stripped for the folder name, so two.tar.gz extracts into
        // two.tar.
        assertEquals(CONTENT, tree(File(downloads, "two.tar")))
        // Each archive gets its own history row, both with status 0.
        assertEquals(setOf("one.zip", "two.tar.gz"), rows().filter { it.status == 0 }.map { it.fileName }.toSet())
    }

    @Test
    fun previewListsEntriesOpensFoldersAndStartsExtract() {
        // Four formats, including the hand-built RAR, each checked by the same listing and
        // navigation steps.
        for (name in listOf("p.zip", "p.tar.bz2", "p.7z", "p.rar")) {
            val archive = build(File(root, name))
            val intent = Intent(app, ArchivePreviewActivity::class.java)
            // The 7z case passes a plain path under filePath while the others pass a FileItem, so
            // both intent forms are covered.
            if (name == "p.7z") intent.putExtra("filePath", archive.absolutePath)
            else intent.putExtra(ArchivePreviewActivity.EXTRA_ARCHIVE_FILE, item(archive))
            val activity = Robolectric.buildActivity(ArchivePreviewActivity::class.java, intent).setup().get()
            val list = activity.findViewById<RecyclerView>(R.id.rv_archive_content)
            // The top level shows a.txt and the dir folder, with b.txt only inside the folder. The
            // order is not asserted, hence the sort.
            waitUntil { names(list, R.id.file_name).sorted() == listOf("a.txt", "dir") }
            // The first argument is the failure message, so a failing assertion names the format.
            assertEquals(name, "2个文件", text(activity, R.id.tv_file_count))
            // a size the archive does not record is not shown as "-1 B"
            assertTrue(name, names(list, R.id.file_info).none { it.startsWith("-") })

            // Tapping the folder row opens it in place, listing only its contents.
            list.getChildAt(names(list, R.id.file_name).indexOf("dir")).performClick()
            waitUntil { names(list, R.id.file_name) == listOf("b.txt") }
            assertEquals("dir/", text(activity, R.id.tv_current_path))
            // Tapping a file inside the archive starts an activity with the archive's path, not
            // the entry's path.
            list.getChildAt(0).performClick()
            assertEquals(archive.absolutePath, shadowOf(activity).nextStartedActivity.getStringExtra("filePath"))

            // Back goes up from dir/ to the top level instead of closing the screen.
            activity.onBackPressed()
            waitUntil { names(list, R.id.file_name).sorted() == listOf("a.txt", "dir") }
            activity.findViewById<View>(R.id.btn_extract).performClick()
            // btn_extract hands the whole archive to ExtractActivity.
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(ExtractActivity::class.java.name, started.component!!.className)
            assertEquals(archive.absolutePath, started.getStringExtra("filePath"))
        }
    }

    @Test
    fun configHandsOffToProgressWhichExtractsAndReturnsOk() {
        val zip = build(File(root, "cfg.zip"))
        // only the folder is picked: a.txt stays in the archive
        val entries = arrayListOf(
            ArchiveEntry("dir", "dir/", "dir/", 0, 0, true, parentArchivePath = zip.absolutePath),
            ArchiveEntry("b.txt", "dir/b.txt", "dir/b.txt", 2000, 0, false, parentArchivePath = zip.absolutePath))
        val config = Robolectric.buildActivity(ExtractConfigActivity::class.java, Intent(app, ExtractConfigActivity::class.java)
            .putExtra(ExtractConfigActivity.EXTRA_ARCHIVE_PATH, zip.absolutePath)
            .putParcelableArrayListExtra(ExtractConfigActivity.EXTRA_SELECTED_ENTRIES, entries)).setup().get()
        // Only the non-folder entry is counted, although two entries are passed. The 2000 given
        // for b.txt shows as 2000 / 1024 = 1.95 KB.
        assertEquals(listOf("1 个文件", "总大小：1.95 KB"), listOf(text(config, R.id.tv_selected_count), text(config, R.id.tv_total_size)))
        // The list still shows both entries, the folder included.
        waitUntil { config.findViewById<RecyclerView>(R.id.rv_selected_files).childCount == 2 }

        config.findViewById<View>(R.id.btn_start_extract).performClick()
        // The progress screen is started for a result. Its destination is Documents plus the
        // archive name without .zip.
        val started = shadowOf(config).nextStartedActivityForResult
        val target = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "cfg")
        assertEquals(target.absolutePath, started.intent.getStringExtra("destination_path"))

        // Built from the very intent the config screen sent, so the progress screen sees exactly
        // the extras that were passed on.
        val progress = Robolectric.buildActivity(ExtractProgressActivity::class.java, started.intent).setup().get()
        waitUntil { text(progress, R.id.tv_current_file) == "解压完成" }
        // Only dir/b.txt is written: the picked folder brings its file along, and a.txt stays in
        // the archive.
        assertEquals(mapOf("dir/b.txt" to "bravo"), tree(target))
        assertEquals("已解压: 1 / 1 个文件", text(progress, R.id.tv_file_count))
        assertEquals(100, progress.findViewById<ProgressBar>(R.id.progress_bar).progress)
        // RESULT_OK is already set on completion, before the cancel button closes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(progress).resultCode)
        progress.findViewById<View>(R.id.btn_cancel).performClick()
        assertTrue(progress.isFinishing)
        // Feeding that result back to the config screen makes it finish too.
        shadowOf(config).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertTrue(config.isFinishing)
    }

    @Test
    fun openAndShareSendContentUriWithReadGrant() {
        // FileProvider caches its roots statically; each test has a new external storage folder
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // The file lies under root, the src folder on external storage.
        val file = File(root, "doc.txt").apply { writeText("x") }
        DecompressionUtils.openFile(app, file)
        DecompressionUtils.shareFile(app, file)
        // openFile and shareFile each start a chooser on the application context. The wrapped
        // intents are sorted by action, so SEND comes before VIEW.
        val sent = List(2) {
            val chooser = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        }.sortedBy { it.action }
        assertEquals(listOf(Intent.ACTION_SEND, Intent.ACTION_VIEW), sent.map { it.action })
        val uri = sent[1].data!!
        // The content uri keeps the file's place under external storage, ending in src/doc.txt.
        assertEquals("content://com.zennetec.jysbzip.fileprovider/external/src/doc.txt", uri.toString())
        // The share intent carries as EXTRA_STREAM the same uri that the view intent carries as
        // data.
        assertEquals(uri, sent[0].getParcelableExtra(Intent.EXTRA_STREAM))
        sent.forEach {
            assertEquals("text/plain", it.type)
            // Both intents carry the read grant, so the receiving app can open the uri.
            assertTrue(it.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        }

        // For a file in the app's cache folder, the test expects a toast starting with the failure
        // prefix.
        DecompressionUtils.openFile(app, File(app.cacheDir, "outside.txt"))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("无法打开文件: "))
    }

    @Test
    fun historyTabShowsRowsNewestFirstWithPathAndDelete() {
        // Rows are inserted straight through the DAO, so the tab shows data it did not write
        // itself.
        val dao = AppDatabase.getInstance(app).extractHistoryDao()
        // fileSize 1536 shows as 1.50 KB, since 1536 / 1024 = 1.5. Rows whose status is not 0 get
        // an error message.
        fun row(name: String, time: Long, status: Int) = ExtractHistory(fileName = name, sourcePath = "/sdcard/Download/$name",
            destinationPath = "/sdcard/Download/${name.substringBefore('.')}", fileSize = 1536, extractedSize = 4096,
            timestamp = time, status = status, errorMessage = if (status == 0) "" else "解压失败")
        // The newer timestamp, 2000, belongs to new.7z, so new.7z must be listed first.
        runBlocking { dao.insert(row("old.zip", 1_000, 0)); dao.insert(row("new.7z", 2_000, 1)) }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tab index 1 is the history tab. Its fragment view appears only after selection, hence
        // the wait that follows.
        main.findViewById<TabLayout>(R.id.navigator_tl).getTabAt(1)!!.select()
        waitUntil { main.supportFragmentManager.fragments.any { it is JyHistoryFragment && it.view != null } }
        val list = main.supportFragmentManager.fragments.first { it is JyHistoryFragment }
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { names(list, R.id.tvFileName) == listOf("new.7z", "old.zip") }
        assertEquals("1.50 KB", names(list, R.id.tvFileSize)[0])

        // Checks the two titles of the latest popup, then calls its listener directly, since the
        // shadow popup is never clicked on screen.
        fun pick(itemId: Int) {
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            assertEquals(listOf("查看路径", "删除"), (0 until popup.menu.size()).map { popup.menu.getItem(it).title.toString() })
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(itemId))
        }
        // A tap on the row itself opens the same menu that the btnMore button opens for the second
        // row below.
        list.getChildAt(0).performClick()
        pick(R.id.action_view_path)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The path dialog lists the source, then the destination, separated by a blank line.
        assertEquals("源文件: /sdcard/Download/new.7z\n\n解压目录: /sdcard/Download/new",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The negative button copies the destination folder to the clipboard. The looper idle lets
        // the work from that click run.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("/sdcard/Download/new", clip.getItemAt(0).text.toString())

        list.getChildAt(1).findViewById<View>(R.id.btnMore).performClick()
        pick(R.id.action_delete)
        // Deleting the second row, old.zip, leaves only new.7z.
        waitUntil { names(list, R.id.tvFileName) == listOf("new.7z") }
    }
}
