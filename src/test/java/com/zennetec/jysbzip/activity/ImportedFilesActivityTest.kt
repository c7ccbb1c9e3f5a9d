/*
 * Runs ImportedFilesActivity through a full import cycle. Files are picked through an
 * ACTION_OPEN_DOCUMENT result and copied into filesDir/imported_files, and the result is checked
 * against ImportedFilesManager and the visible rows. The test then uses multi-select archive and
 * extract, single-file extract, path and delete, and finally opens a second instance to show that
 * the list is kept across visits.
 */
package com.zennetec.jysbzip.activity

import android.app.Activity
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.model.FileItem
import com.zennetec.jysbzip.utils.ImportedFilesManager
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
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImportedFilesActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Polls until the condition holds or 10 seconds pass, idling the main looper each time. A
     * timeout surfaces as a failed assertion.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    /**
     * Lays the list out so that every row is bound, then maps each displayed file name to its row
     * view. A row that falls outside the 2400 px layout would make the !! throw.
     */
    private fun names(activity: Activity) = activity.findViewById<RecyclerView>(R.id.fileListRv).run {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 2400)
        (0 until adapter!!.itemCount).associateBy { findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.file_name_tv).text.toString() }
            .mapValues { findViewHolderForAdapterPosition(it.value)!!.itemView }
    }

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun importsPickedFilesOnceActsOnThemAndKeepsTheListAcrossVisits() {
        // The source files live in the cache directory, so paths inside imported_files can only
        // come from the copies.
        val own = File(app.cacheDir, "mine").apply { mkdirs() }
        val zip = File(own, "a.zip").apply { writeText("zip") }
        val rar = File(own, "b.rar").apply { writeText("rar!") }
        val activity = Robolectric.buildActivity(ImportedFilesActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyView).visibility)

        // Opens the picker, answers the recorded ACTION_OPEN_DOCUMENT request with the given
        // result and waits for the toast that reports the count.
        fun pick(data: Intent, toast: String) {
            click(activity, R.id.btnImport)
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
            waitFor { ShadowToast.getTextOfLatestToast() == toast }
        }
        // Two URIs arrive through ClipData, the multi-pick form of the result.
        pick(Intent().apply { clipData = ClipData.newRawUri("", Uri.fromFile(zip)).apply { addItem(ClipData.Item(Uri.fromFile(rar))) } }, "已导入 2 个文件")
        val dir = File(app.filesDir, "imported_files")
        assertEquals("rar!", File(dir, "b.rar").readText())
        // Importing a.zip again through setData still reports one file imported, but the store
        // keeps a.zip and b.rar only once each and in that order.
        pick(Intent().setData(Uri.fromFile(zip)), "已导入 1 个文件")
        assertEquals(listOf("a.zip", "b.rar"), ImportedFilesManager.getImportedFiles(app).map { it.name })
        assertEquals(setOf("a.zip", "b.rar"), names(activity).keys)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyView).visibility)

        fun started() = shadowOf(activity).nextStartedActivity
        click(activity, R.id.btnMultiSelect)
        click(activity, R.id.btnSelectAll)
        // Select all counts both imported files in the title.
        assertEquals("已选择2项", activity.findViewById<TextView>(R.id.titleTv).text.toString())
        click(activity, R.id.action_archive)
        started().let {
            assertEquals(CompressConfigActivity::class.java.name, it.component!!.className)
            assertEquals(2, it.getParcelableArrayListExtra("selected_files", FileItem::class.java)!!.size)
        }
        click(activity, R.id.btnMultiSelect)
        click(activity, R.id.btnSelectAll)
        // The batch extract receives the files in list order.
        click(activity, R.id.action_extract)
        started().let {
            assertEquals(BatchExtractActivity::class.java.name, it.component!!.className)
            assertEquals(listOf("a.zip", "b.rar"), it.getParcelableArrayListExtra("files", FileItem::class.java)!!.map { f -> f.name })
        }

        // A plain tap on a row selects it for the single-file actions. Extract passes the path of
        // the copy in imported_files, not the original in the cache directory.
        names(activity)["a.zip"]!!.performClick()
        click(activity, R.id.action_extract)
        assertEquals(File(dir, "a.zip").absolutePath, started().getStringExtra("filePath"))
        names(activity)["a.zip"]!!.performClick()
        click(activity, R.id.action_path)
        val pathDialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(File(dir, "a.zip").absolutePath, pathDialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        pathDialog.dismiss()
        // Confirming the delete removes the copied file and the row.
        click(activity, R.id.action_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(File(dir, "a.zip").exists())
        assertEquals(setOf("b.rar"), names(activity).keys)

        // A fresh instance reads the store again, so the deletion of a.zip persists.
        val reopened = Robolectric.buildActivity(ImportedFilesActivity::class.java).setup().get()
        assertEquals(setOf("b.rar"), names(reopened).keys)
        assertEquals(listOf("b.rar"), ImportedFilesManager.getImportedFiles(app).map { it.name })
    }
}
