/*
 * Drives CompressFileActivity under Robolectric. Archive and non-archive files are placed in the
 * emulated external storage, all-files access is granted or denied through app ops, and the screen
 * is opened from a plain activity through CompressFileActivity.start. Because scanning finishes
 * off the main thread, the tests wait on the title count before checking the adapter, the launched
 * intents, the dialogs and the toasts, all reached through Screen. The second test also runs
 * ScanDirectoryMerge and FinalDeduplication directly against the open activity.
 */
package com.zennetec.jysbzip.activity

import android.app.Activity
import android.app.AppOpsManager
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.adapter.FileListAdapter
import com.zennetec.jysbzip.model.FileItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CompressFileActivityTest {

    private val root: File get() = Environment.getExternalStorageDirectory()

    /**
     * Writes size zero bytes and sets the modification time to a fixed base plus the given number
     * of minutes. For example, minute 7 gives base + 420000 ms, so time order follows the minute
     * values.
     */
    private fun put(rel: String, size: Int, minute: Int) = File(root, rel).apply {
        parentFile!!.mkdirs(); writeBytes(ByteArray(size)); setLastModified(1_700_000_000_000L + minute * 60_000L)
    }

    private fun allFilesAccess(granted: Boolean) {
        // Environment.isExternalStorageManager() asks app ops about the first external dir
        ShadowEnvironment.addExternalDir("storage")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            app.applicationInfo.uid, app.packageName, if (granted) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)
    }

    /**
     * Each pass idles the main looper so results posted back from the scan get delivered. After 10
     * seconds the check fails with the given description.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun openFromHome(): CompressFileActivity {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Under Robolectric start only records the intent, so the activity is then built from that
        // same intent to receive its real extras.
        CompressFileActivity.start(home)
        val intent = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(CompressFileActivity::class.java, intent).setup().get()
    }

    private class Screen(val activity: CompressFileActivity) {
        val rv: RecyclerView = activity.findViewById(R.id.file_list_rv)
        val adapter get() = rv.adapter as FileListAdapter
        val names get() = adapter.getItems().map { it.name }
        val title get() = activity.findViewById<TextView>(R.id.title_tv).text.toString()
        fun click(id: Int) = activity.findViewById<View>(id).performClick()
        fun row(i: Int): View {
            // A fixed 1080x2400 measure and layout makes the RecyclerView bind view holders.
            // Without it findViewHolderForAdapterPosition returns null and the !! throws.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 2400)
            return rv.findViewHolderForAdapterPosition(i)!!.itemView
        }
        fun confirm() {
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        fun menu(i: Int) = row(i).findViewById<View>(R.id.file_menu_btn).performClick()
        /**
         * Takes the next recorded launch and asserts which activity class it targets.
         */
        fun started(cls: Class<*>): Intent = shadowOf(activity).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }
        fun files(intent: Intent, key: String) = intent.getParcelableArrayListExtra(key, FileItem::class.java)!!.map { it.path }
    }

    @Test
    fun listsEachArchiveOnceSortsFiltersSelectsAndHandsTheSelectionOn() {
        // name to (size, minute); both dup.zip copies share size and time
        val archives = linkedMapOf(
            "a.zip" to (10 to 7), "Download/b.rar" to (50 to 3), "Download/Bee.ZIP" to (15 to 11),
            "Documents/deep/er/c.7z" to (30 to 1), "x/y/z/d.tar" to (20 to 9), "x/e.gz" to (40 to 2),
            "x/f.tgz" to (60 to 10), "x/g.bz2" to (70 to 4), "x/h.tbz2" to (80 to 6), "pack.zip/i.xz" to (90 to 8),
            "m/dup.zip" to (5 to 5), "n/dup.zip" to (5 to 5)
        )
        val files = archives.mapValues { (rel, sm) -> put(rel, sm.first, sm.second) }
        // None of these may be listed: hidden folders, Android/data, a hidden file, non-archive
        // extensions, a file named just zip and archive.zip.txt. The folder pack.zip is still
        // walked, so i.xz inside it counts.
        listOf(".hidden/secret.zip", "Android/data/j.zip", ".h.zip", "notes.txt", "x/photo.jpg", "zip", "archive.zip.txt")
            .forEach { put(it, 3, 0) }
        allFilesAccess(true)

        val s = Screen(openFromHome())
        // There are 12 archive files, but the two dup.zip copies collapse to one, so the title
        // counts 11.
        waitFor("scan") { s.title == "压缩包(11)" }
        val listed = archives.keys.map { File(it).name }.distinct()
        // The first listing is by name, ignoring case, so Bee.ZIP sorts between b.rar and c.7z.
        assertEquals(listed.sortedBy { it.lowercase() }, s.names)
        assertEquals(1, s.adapter.getItems().count { it.name == "dup.zip" })

        // a tap outside selection mode previews the archive
        s.row(0).performClick()
        assertEquals(files["a.zip"]!!.path, s.started(ArchivePreviewActivity::class.java)
            .getParcelableExtra(ArchivePreviewActivity.EXTRA_ARCHIVE_FILE, FileItem::class.java)!!.path)

        // Builds the expected order from the same table, keeping one dup.zip.
        fun by(key: (Pair<Int, Int>) -> Int) = archives.entries.distinctBy { File(it.key).name }.sortedBy { key(it.value) }.map { File(it.key).name }
        // The first tap on a sort button gives descending order and the second tap ascending. The
        // list is left by size ascending, which the later row indexes rely on.
        s.click(R.id.sort_by_time_btn); assertEquals(by { it.second }.reversed(), s.names)
        s.click(R.id.sort_by_time_btn); assertEquals(by { it.second }, s.names)
        s.click(R.id.sort_by_size_btn); assertEquals(by { it.first }.reversed(), s.names)
        s.click(R.id.sort_by_size_btn); assertEquals(by { it.first }, s.names)

        fun filter(label: String) {
            s.click(R.id.sort_by_filter_btn)
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == label }
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        }
        // a selection cancelled while a filter hides it stays cancelled (checked by "已选择 1 项" below)
        s.menu(s.names.indexOf("b.rar"))
        // The ZIP filter matches the extension without regard to case and keeps the current size
        // order.
        filter("ZIP"); assertEquals(listOf("dup.zip", "a.zip", "Bee.ZIP"), s.names)
        s.click(R.id.cancel_selection_btn)
        filter("其他"); assertEquals(listOf("d.tar", "e.gz", "f.tgz", "g.bz2", "h.tbz2", "i.xz"), s.names)
        filter("全部"); assertEquals(11, s.names.size)

        // size ascending: dup.zip, a.zip, Bee.ZIP, ...
        val selectedCount = { (s.activity.findViewById<TextView>(R.id.selected_count_tv)).text.toString() }
        // Only one item is counted, which shows that the earlier b.rar selection did not survive
        // the cancel.
        s.menu(0)
        assertEquals("已选择 1 项", selectedCount())
        s.click(R.id.select_all_btn)
        assertEquals("已选择 11 项", selectedCount())
        assertEquals(11, s.adapter.getSelectedItems().size)
        assertTrue(s.activity.findViewById<CheckBox>(R.id.select_all_checkbox).isChecked)
        s.click(R.id.cancel_selection_btn)
        assertEquals(0, s.adapter.getSelectedItems().size)

        val dup = s.adapter.getItems()[0].path
        val a = files["a.zip"]!!.path
        // Row 0 is picked through its menu, and a tap on row 1 adds a.zip because the screen is
        // now in selection mode. The archive action passes both paths in list order and leaves
        // selection mode.
        s.menu(0); s.row(1).performClick(); s.click(R.id.action_archive)
        assertEquals(listOf(dup, a), s.files(s.started(CompressConfigActivity::class.java), "selected_files"))
        assertFalse(s.adapter.isInSelectionMode())

        s.menu(0); s.click(R.id.action_extract)
        assertEquals(dup, s.started(ExtractActivity::class.java).getStringExtra("filePath"))

        // With two archives picked, extract first asks for confirmation and then opens the batch
        // screen. A single pick goes straight to ExtractActivity with a path string.
        s.menu(0); s.row(1).performClick(); s.click(R.id.action_extract)
        s.confirm()
        assertEquals(listOf(dup, a), s.files(s.started(BatchExtractActivity::class.java), "files"))

        s.menu(1); s.click(R.id.action_path)
        val pathDialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(a, pathDialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        pathDialog.dismiss()

        // a.zip is still picked after the path action, and tapping row 2 adds Bee.ZIP. The
        // confirmed delete removes both files, triggers a rescan down to 9 and reports 2 succeeded
        // and 0 failed.
        s.row(2).performClick(); s.click(R.id.action_delete)
        s.confirm()
        waitFor("rescan") { s.title == "压缩包(9)" }
        assertFalse(files["a.zip"]!!.exists() || files["Download/Bee.ZIP"]!!.exists())
        assertEquals(by { it.first } - "a.zip" - "Bee.ZIP", s.names)
        assertEquals("删除完成: 成功2个, 失败0个", ShadowToast.getTextOfLatestToast())
        assertFalse(s.adapter.isInSelectionMode())
    }

    @Test
    fun asksForAccessFirstAndDeduplicatesByPathThenByContent() {
        put("keep.zip", 1, 0)
        // With access denied the scan is skipped and a dialog is shown, so the title carries no
        // count.
        allFilesAccess(false)
        val s = Screen(openFromHome())
        shadowOf(Looper.getMainLooper()).idle()
        // without all-files access nothing is scanned, the settings dialog is shown
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AlertDialog && dialog.isShowing)
        assertEquals("压缩包", s.title)
        allFilesAccess(true)
        s.click(R.id.refresh_btn)
        waitFor("scan") { s.title == "压缩包(1)" }

        // merging scan finds skips listed paths and keeps the current (name) order
        fun item(name: String, path: String = File(root, name).path) = FileItem(name, path, false, 1, "2024-01-01 00:00:00")
        // keep.zip is already listed and is not added twice. b.7z and A.rar are added even though
        // nothing exists at their paths, and the result is resorted by name ignoring case.
        ScanDirectoryMerge(s.activity, listOf(item("keep.zip"), item("b.7z"), item("A.rar"))).run()
        assertEquals(listOf("A.rar", "b.7z", "keep.zip"), s.names)

        // final pass: last item per path at its first place, then one per name+size+time, missing dropped
        val p = put("p/a.zip", 3, 1); put("q/a.zip", 3, 1); put("r/a.zip", 4, 1)
        val first = FileItem("a.zip", p.path, false, 3, "", source = "first")
        val last = first.copy(source = "last")
        val result = FinalDeduplication(listOf(
            first, item("a.zip", File(root, "q/a.zip").path), item("a.zip", File(root, "r/a.zip").path),
            item("gone.zip"), last
        )).run()
        // Expected: last takes the slot of first at p; q is dropped as a copy of p; r is kept;
        // gone.zip is dropped because it does not exist; the source of r defaults to an empty
        // string.
        assertEquals(listOf("last" to p.path, "" to File(root, "r/a.zip").path), result.map { it.source to it.path })
    }
}
