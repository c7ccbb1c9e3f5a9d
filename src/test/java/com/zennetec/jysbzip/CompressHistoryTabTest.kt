/*
 * Robolectric test of the 压缩 history tab. Rows from the compress history table show newest first
 * with their compressed size, and the row menu offers viewing the path and deleting. The path
 * dialog copies the output path to the clipboard, and deleting removes the row from the list. Rows
 * are inserted through the DAO before MainActivity starts, and the list is polled with waitUntil
 * because it fills only after the tab is shown.
 */
package com.zennetec.jysbzip

import android.content.ClipboardManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zennetec.jysbzip.ExtractFixtures.freshDb
import com.zennetec.jysbzip.ExtractFixtures.waitUntil
import com.zennetec.jysbzip.activity.MainActivity
import com.zennetec.jysbzip.db.AppDatabase
import com.zennetec.jysbzip.fragment.YsHistoryFragment
import com.zennetec.jysbzip.model.CompressHistory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class CompressHistoryTabTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Reads the visible rows' file names in on-screen order.
     */
    private fun names(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvFileName).text.toString() }

    private fun pick(itemId: Int) {
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Checks that the popup offers exactly these two items, then calls its click listener
        // directly with the chosen item.
        assertEquals(listOf("查看路径", "删除"), (0 until popup.menu.size()).map { popup.menu.getItem(it).title.toString() })
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(itemId))
    }

    @Test
    fun rowsShowNewestFirstPathDialogAndDelete() {
        freshDb()
        val dao = AppDatabase.getInstance(app).compressHistoryDao()
        fun row(name: String, time: Long) = CompressHistory(
            outputPath = "/sdcard/Documents/jyZip/$name", outputFileName = name, format = name.substringAfter('.'),
            sourceFiles = "[\"/sdcard/a.txt\",\"/sdcard/dir\"]", fileCount = 2, originalSize = 4096,
            compressedSize = 2048, createTime = time, status = 0
        )
        // The older row goes in first, so seeing new.7z on top proves the list sorts by createTime
        // and not by insertion.
        runBlocking { dao.insert(row("old.zip", 1_000)); dao.insert(row("new.7z", 2_000)) }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TabLayout>(R.id.navigator_tl).getTabAt(2)!!.select()
        waitUntil { main.supportFragmentManager.fragments.any { it is YsHistoryFragment && it.view != null } }
        val list = main.supportFragmentManager.fragments.first { it is YsHistoryFragment }
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { names(list) == listOf("new.7z", "old.zip") }
        // 2048 bytes shows as 2.00 KB, so the row displays compressedSize; originalSize 4096 would
        // give 4.00 KB.
        assertEquals("2.00 KB", list.getChildAt(0).findViewById<TextView>(R.id.tvFileSize).text.toString())

        // Clicking the row here, and clicking its more button below, both open the same popup.
        list.getChildAt(0).performClick()
        pick(R.id.action_view_path)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The dialog lists the output path and each source path after "- ", taken from the stored
        // JSON array.
        assertTrue(message, message.contains("/sdcard/Documents/jyZip/new.7z") && message.contains("- /sdcard/dir"))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the work posted by the button click before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle()
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("/sdcard/Documents/jyZip/new.7z", clip.getItemAt(0).text.toString())

        list.getChildAt(1).findViewById<View>(R.id.btnMore).performClick()
        pick(R.id.action_delete)
        // Deleting the older row leaves only the newer one.
        waitUntil { names(list) == listOf("new.7z") }
    }
}
