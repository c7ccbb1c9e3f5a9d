/*
 * Checks that FileItem values come back equal after a trip through a parcelled Intent, that
 * ImportedFilesManager keeps each imported file once and in order, and that the Room history DAOs
 * list rows newest first and delete by entity and by id. The DAO test reads LiveData through
 * blockingValue, which keeps running the main looper until Room delivers a result.
 */
package com.zennetec.jysbzip

import android.content.Intent
import androidx.room.Room
import com.zennetec.jysbzip.db.AppDatabase
import com.zennetec.jysbzip.model.CompressHistory
import com.zennetec.jysbzip.model.ExtractHistory
import com.zennetec.jysbzip.model.FileItem
import com.zennetec.jysbzip.utils.ImportedFilesManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ModelsAndHistoryDbTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun fileItemSurvivesIntentAndImportedFilesStore() {
        val dir = ImportedFilesManager.getImportedFilesDir(app)
        val items = listOf("a.txt", "b.zip").map { name ->
            val f = File(dir, name).apply { writeText(name) }
            FileItem(f.name, f.absolutePath, false, f.length(), "2026-12-01 10:00:00", "微信", true)
        }
        val intent = Intent().putParcelableArrayListExtra("files", ArrayList(items))
            .putExtra("one", items[0])
        // Through a Parcel, as an Intent crosses to another activity.
        val parcel = android.os.Parcel.obtain()
        // The read has to start again at position 0. Without the rewind it would begin at the end
        // of the written data.
        intent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // Bundle extras are unparcelled when first read, so the class loader that knows FileItem
        // must be set before the typed getters run.
        val back = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(FileItem::class.java.classLoader) }
        assertEquals(items, back.getParcelableArrayListExtra("files", FileItem::class.java))
        assertEquals(items[0], back.getParcelableExtra("one", FileItem::class.java))

        ImportedFilesManager.addImportedFiles(app, items)
        // Adding a.txt a second time must leave the store as a.txt, b.zip. Duplicates are not
        // appended and the order is kept.
        ImportedFilesManager.addImportedFiles(app, items.take(1))
        assertEquals(items, ImportedFilesManager.getImportedFiles(app))
    }

    @Test
    fun historyDaosOrderNewestFirstAndDelete() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()
        fun compress(time: Long) = CompressHistory(
            outputPath = "/o/$time.zip", outputFileName = "$time.zip", format = "zip", sourceFiles = "[]",
            fileCount = 1, originalSize = 10, compressedSize = 5, createTime = time, status = 0
        )
        fun extract(time: Long) = ExtractHistory(
            fileName = "$time.zip", sourcePath = "/s/$time.zip", destinationPath = "/d/$time", fileSize = 5,
            extractedSize = 10, timestamp = time, status = 1, errorMessage = "x"
        )
        val cDao = db.compressHistoryDao()
        // The rows are inserted out of order (200, 300, 100). insert returns each row id, so
        // cIds[0] is the id of the 200 row.
        val cIds = listOf(200L, 300L, 100L).map { cDao.insert(compress(it)) }
        var rows = cDao.getAllHistory().blockingValue()
        assertEquals(listOf(300L, 200L, 100L), rows.map { it.createTime })
        cDao.delete(rows[0])
        // Deleting the entity removes 300 and deleting by id removes 200, which leaves only 100.
        cDao.deleteByIds(listOf(cIds[0]))
        assertEquals(listOf(100L), cDao.getAllHistory().blockingValue().map { it.createTime })

        val eDao = db.extractHistoryDao()
        val eIds = listOf(5L, 7L, 6L).map { eDao.insert(extract(it)) }
        val eRows = eDao.getAllHistory().blockingValue()
        assertEquals(listOf(7L, 6L, 5L), eRows.map { it.timestamp })
        // The newest row equals the entity it was built from once the generated id is copied in,
        // so every column round-trips.
        assertEquals(extract(7).copy(id = eIds[1]), eRows[0])
        eDao.delete(eRows[0])
        // eIds[0] is the row with timestamp 5. After 7 and 5 are gone, only 6 remains.
        eDao.deleteByIds(listOf(eIds[0]))
        assertEquals(listOf(6L), eDao.getAllHistory().blockingValue().map { it.timestamp })
        db.close()
    }

    /**
     * Registers an observer, then idles the main looper every 10 ms until a non-null value arrives
     * or 5 seconds pass. Room fills LiveData on a background executor and posts the value to the
     * main thread, so both the sleep and the idling are needed. A LiveData that stays null ends in
     * a NullPointerException at the return.
     */
    private fun <T> androidx.lifecycle.LiveData<T>.blockingValue(): T {
        var value: T? = null
        val observer = androidx.lifecycle.Observer<T> { value = it }
        observeForever(observer)
        val end = System.currentTimeMillis() + 5000
        while (value == null && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        removeObserver(observer)
        return value!!
    }
}
