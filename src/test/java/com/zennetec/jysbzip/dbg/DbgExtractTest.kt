package com.zennetec.jysbzip.dbg

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennetec.jysbzip.ExtractFixtures
import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.activity.BatchExtractActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DbgExtractTest {
    @Test
    fun dbg() {
        val app = RuntimeEnvironment.getApplication()
        val files = listOf(File(ExtractFixtures.root, "gone.zip"), File(ExtractFixtures.root, "a.abc").apply { writeText("x") }, File(ExtractFixtures.root, "bad.zip").apply { writeText("PK garbage") })
        val a = Robolectric.buildActivity(BatchExtractActivity::class.java, Intent(app, BatchExtractActivity::class.java)
            .putParcelableArrayListExtra("files", ArrayList(files.map(ExtractFixtures::item)))).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.extract_list_rv)
        try { ExtractFixtures.waitUntil { rv.childCount > 0 } } catch (e: Throwable) {}
        println("DBG rv h=${rv.height} w=${rv.width} children=${rv.childCount} items=${rv.adapter?.itemCount} root=${a.window.decorView.height}")
        a.findViewById<TextView>(R.id.start_extract_btn).performClick()
        try { ExtractFixtures.waitUntil { a.findViewById<TextView>(R.id.status_tv).text.startsWith("解压完成") } } catch (e: Throwable) {}
        println("DBG status=" + a.findViewById<TextView>(R.id.status_tv).text)
        val rows = ExtractFixtures.historyRows(app); try { ExtractFixtures.waitUntil { rows().size == 3 } } catch (e: Throwable) {}
        println("DBG rows=" + rows().map { it.status.toString() + " " + it.errorMessage })
    }
}
