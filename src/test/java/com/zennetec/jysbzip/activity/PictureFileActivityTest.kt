/*
 * Checks that PictureFileActivity lists the images found under the public DCIM and Pictures
 * folders, including subfolders, grouped under date headers with the newest first. The activity
 * lifecycle is stepped by hand so the empty list can be seen before the folder walk returns. The
 * test then checks how taps and select all change the selection count and that the compress button
 * passes the selection on in the order it was tapped.
 */
package com.zennetec.jysbzip.activity

import android.Manifest
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennetec.jysbzip.ExtractFixtures
import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.model.FileItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PictureFileActivityTest {

    @Test
    fun showsImagesOfDcimAndPicturesUnderTheirDatesAndHandsTheSelectionToCompress() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // The timestamps are parsed in the default locale and time zone, so the dates shown follow
        // the local day.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        // Each file holds its own name as text, so a.jpg is 12 bytes (Camera/a.jpg) and b.PNG is 5
        // bytes.
        fun put(dir: String, name: String, at: String) = File(Environment.getExternalStoragePublicDirectory(dir), name).apply {
            parentFile!!.mkdirs(); writeText(name); setLastModified(time.parse(at)!!.time)
        }
        val a = put(Environment.DIRECTORY_DCIM, "Camera/a.jpg", "2024-05-02 12:00")
        val b = put(Environment.DIRECTORY_PICTURES, "b.PNG", "2024-05-02 10:00")
        put(Environment.DIRECTORY_DCIM, "notes.txt", "2024-05-02 11:00")
        val c = put(Environment.DIRECTORY_PICTURES, "Shots/c.webp", "2024-05-01 09:00")

        val screen = Robolectric.buildActivity(PictureFileActivity::class.java).create().start().postCreate(null).resume()
        val activity = screen.get()
        val rv = activity.findViewById<RecyclerView>(R.id.file_list_rv)
        // The folders are walked off the main thread, so nothing is listed until the walk is back.
        assertEquals(0, rv.adapter!!.itemCount)
        // The list is checked only after the activity becomes visible.
        screen.visible()
        ExtractFixtures.waitUntil { rv.adapter!!.itemCount > 0 }
        fun row(i: Int): View {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 2400)
            return rv.findViewHolderForAdapterPosition(i)!!.itemView
        }
        // Header rows carry a date view and file rows a name view, hence the fallback.
        fun text(i: Int) = row(i).run { findViewById<TextView>(R.id.date_tv) ?: findViewById(R.id.file_name_tv) }.text.toString()
        // notes.txt is left out and the upper-case .PNG is kept. Within 2024-05-02, a.jpg at 12:00
        // comes before b.PNG at 10:00.
        assertEquals(listOf("2024-05-02", "a.jpg", "b.PNG", "2024-05-01", "c.webp"), (0 until rv.adapter!!.itemCount).map(::text))

        val title = activity.findViewById<TextView>(R.id.title_tv)
        assertEquals("已选择0项", title.text.toString())
        // Tapping the date header at row 0 leaves the count at 2. Selecting the whole group would
        // give 3, and clearing it would give 1.
        row(1).performClick(); row(4).performClick(); row(0).performClick()
        assertEquals("已选择2项", title.text.toString())
        activity.findViewById<View>(R.id.btn_select_all).performClick()
        // Select all counts only the three images, not the headers, and a second press clears them
        // all.
        assertEquals("已选择3项", title.text.toString())
        activity.findViewById<View>(R.id.btn_select_all).performClick()
        assertEquals("已选择0项", title.text.toString())
        // c.webp is tapped twice and ends up unselected, so b.PNG and then a.jpg stay selected.
        row(2).performClick(); row(4).performClick(); row(4).performClick(); row(1).performClick()
        assertEquals("已选择2项", title.text.toString())

        activity.findViewById<View>(R.id.btn_compress).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CompressConfigActivity::class.java.name, intent.component!!.className)
        val files = intent.getParcelableArrayListExtra("selected_files", FileItem::class.java)!!
        // The files arrive in tap order (b, then a) rather than list order, each carrying its size
        // on disk.
        assertEquals(listOf(b.absolutePath, a.absolutePath), files.map { it.path })
        assertEquals(listOf(b.length(), a.length()), files.map { it.size })
    }
}
