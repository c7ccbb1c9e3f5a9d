/*
 * Lays out a fixed storage tree before each test, with set sizes and ages, then drives the
 * file-browsing screens. The tests check which files each scan finds, the order and day grouping
 * shown, and the intents that selection actions start. Scans run on background threads and post
 * back to the main looper. Tests therefore either run that looper until the list matches (waitFor,
 * scanEnds) or step it one task at a time (runOne) to catch a scan midway. Rows are read after a
 * forced tall layout: file rows are labelled by name, and day headers as "# " plus the date, the
 * form grouped builds from modified times.
 */
package com.zennetec.jysbzip

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.Banner
import com.zennetec.jysbzip.activity.AudioFileActivity
import com.zennetec.jysbzip.activity.BatchExtractActivity
import com.zennetec.jysbzip.activity.CompressConfigActivity
import com.zennetec.jysbzip.activity.CompressFileActivity
import com.zennetec.jysbzip.activity.DocumentFileActivity
import com.zennetec.jysbzip.activity.DownloadFileActivity
import com.zennetec.jysbzip.activity.ExtractActivity
import com.zennetec.jysbzip.activity.ImportedFilesActivity
import com.zennetec.jysbzip.activity.MainActivity
import com.zennetec.jysbzip.activity.PictureFileActivity
import com.zennetec.jysbzip.activity.RecentFileActivity
import com.zennetec.jysbzip.activity.VideoFileActivity
import com.zennetec.jysbzip.model.FileItem
import org.junit.After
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
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowPopupMenu
import java.awt.image.BufferedImage
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class FileScreensTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * One day in milliseconds, used to turn the fractional ages in tree into modified times.
     */
    private val day = 86_400_000L
    /**
     * Noon of the previous local day. Ages count back from it, so anything under half a day old
     * stays on that day: notes.txt (0.0) and a.zip (0.1, which is 09:36) share a header.
     */
    private val noonYesterday = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, -1); set(Calendar.HOUR_OF_DAY, 12)
        set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis
    /**
     * Keyed by bare file name, which works because every name in tree is different.
     */
    private val files = mutableMapOf<String, File>()

    /** The storage tree: path, size, age in days (every listed file has its own time). */
    private val tree = listOf(
        Triple("Music/b_song.mp3", 300, 1.0), Triple("Music/Zed.FLAC", 100, 40.0), Triple("Music/.secret.mp3", 10, 1.3),
        Triple("Music/sub/c_tune.m4a", 200, 2.0), Triple(".cache/hidden.mp3", 10, 1.4),
        Triple("Android/data/app/inner.mp3", 10, 1.5), Triple("Android/data/app/inner.pdf", 10, 1.6),
        Triple("Documents/report.pdf", 500, 3.0), Triple("Documents/Letter.docx", 50, 10.0),
        Triple("Documents/sheet.xlsx", 900, 45.0), Triple("Documents/.draft.txt", 10, 1.7),
        Triple("Documents/deep/notes.txt", 20, 0.0), Triple("work/plan.pptx", 700, 5.0),
        Triple("work/pack.tar.gz", 30, 7.0), Triple("top.pdf", 10, 20.0),
        Triple("Download/a.zip", 400, 0.1), Triple("Download/b.7z", 600, 2.1), Triple("Download/photo.png", 80, 4.0),
        Triple("Download/sub/clip.mp4", 250, 6.0), Triple("Download/.hidden/x.txt", 5, 60.0),
        Triple("Movies/movie.mp4", 350, 1.1), Triple("DCIM/Camera/cam.3gp", 150, 35.0),
        Triple("DCIM/.thumbnails/t.mp4", 40, 1.2), Triple("Videos/other.mkv", 450, 8.0), Triple("Pictures/pic.jpg", 60, 3.1),
    )

    @Before
    fun layOutStorage() {
        // Both permissions are granted before any screen is started.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO)
        // As on a phone: the public folders lie under the storage root, which is a storage volume.
        val root = Environment.getExternalStorageDirectory()
        // Public folders such as Music, Download and DCIM resolve to folders under the storage
        // root, where the tree is written.
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath())
        ShadowEnvironment.addExternalDir("sdcard")
        // FileProvider caches its roots statically; each test has a new external storage folder.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // Each file is filled with zero bytes of its listed size. Its modified time is set after
        // writing, because writing would reset it.
        for ((path, size, age) in tree) {
            files[path.substringAfterLast('/')] = File(root, path).apply {
                parentFile!!.mkdirs(); writeBytes(ByteArray(size)); setLastModified(noonYesterday - (age * day).toLong())
            }
        }
    }

    /**
     * Dismisses any dialog still showing, so none carries into the next test.
     */
    @After
    fun closeDialogs() = ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { it.dismiss() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** One main-thread task, so a scan (which hops to it for every folder or find) moves one step. */
    private fun runOne() = shadowOf(Looper.getMainLooper()).run { if (!isIdle) runOneTask() }

    /** Runs the main looper while the scan's IO threads work, until [done]. */
    private fun waitFor(what: String, step: () -> Unit = { idle() }, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            // The timeout is an assertion inside the loop, so the failure message names what was
            // awaited.
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            step(); Thread.sleep(10)
        }
    }

    /** Waits until the scan lists [names] and its dialog reads [count], then lets the dialog close. */
    private fun scanEnds(rv: RecyclerView, names: List<String>, count: String) {
        // Both the rows and the dialog's count must match, since the count may update separately
        // from the rows.
        waitFor("scan of $names") { rv.names() == names && scanCount() == count }
        // Advances 1600 ms of looper time, so the dialog's close, which the test expects within
        // that span, runs before the check.
        idleFor(1600)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    /** Created and resumed with the intent start(context) sends; its scan has not run yet. */
    private inline fun <reified T : Activity> launch() =
        Robolectric.buildActivity(T::class.java, Intent(app, T::class.java)).create().start().postCreate(null).resume()
    /**
     * open also makes the activity visible, which launch leaves out.
     */
    private inline fun <reified T : Activity> open() = launch<T>().visible().get()
    /**
     * Reads the count from whichever dialog was shown last, so it assumes the scan dialog is the
     * newest one.
     */
    private fun scanCount() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_file_count_tv).text.toString()
    /**
     * Idles after the click, so work the click posts to the main looper is done before the next
     * check.
     */
    private fun Activity.tap(id: Int) { findViewById<View>(id).performClick(); idle() }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun alert() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun confirm() { alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle() }
    /**
     * Formats the file's modified time as local yyyy-MM-dd, the date the headers are compared
     * against.
     */
    private fun date(name: String) = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(files[name]!!.lastModified()))
    /**
     * groupBy keeps first-seen order, both for days and for names within a day. The names must
     * therefore already be in screen order; a newest-first list gives each header followed by its
     * files.
     */
    private fun grouped(names: List<String>) = names.groupBy { date(it) }.flatMap { (d, n) -> listOf("# $d") + n }
    /**
     * Absolute paths in the given order, which is how the selection intents carry them.
     */
    private fun paths(vararg names: String) = names.map { files[it]!!.absolutePath }
    /** Makes [name] a 1600x1200 PNG, keeping its time. */
    private fun bigPhoto(name: String) = files[name]!!.apply {
        val time = lastModified()
        // Writing the PNG changes the modified time, so the old time is put back to keep every
        // order the tests expect.
        ImageIO.write(BufferedImage(1600, 1200, BufferedImage.TYPE_BYTE_BINARY), "png", this); setLastModified(time)
    }
    /**
     * Uses the typed getParcelableArrayListExtra, which needs API 33 or higher.
     */
    private fun Intent.sent(key: String) = getParcelableArrayListExtra(key, FileItem::class.java)!!.map { it.path }

    private fun RecyclerView.rows(): List<View> {
        // An exact 1080 x 30000 measure and layout give every adapter position an attached view
        // holder, so the !! below finds a view for each row.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 30000)
        return (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView }
    }
    /**
     * File rows have file_name_tv. Header rows do not, so they fall back to date_tv, labelled "# "
     * plus the date so they compare with grouped().
     */
    private fun View.label() = findViewById<TextView?>(R.id.file_name_tv)?.text?.toString() ?: "# " + findViewById<TextView>(R.id.date_tv).text
    private fun RecyclerView.names() = rows().map { it.label() }
    /**
     * first throws if no row has that label, so a file that is not listed fails here.
     */
    private fun RecyclerView.row(name: String) = rows().first { it.label() == name }

    /** Selection, select all, 路径, 压缩 and 删除 as the screens with the floating menu share them. */
    private fun floatingMenuJobs(a: Activity, rv: RecyclerView, names: List<String>) {
        // names must be the list as shown, with at least two entries. The menu button of the
        // second row starts selection with that row alone.
        rv.row(names[1]).findViewById<View>(R.id.file_menu_btn).performClick()
        assertEquals("已选择 1 项", a.text(R.id.selected_count_tv))
        a.tap(R.id.action_path)
        // 路径 shows the selected file's absolute path as the dialog message.
        assertEquals(files[names[1]]!!.absolutePath, alert().findViewById<TextView>(android.R.id.message)!!.text.toString())
        a.tap(R.id.select_all_btn)
        assertEquals("已选择 ${names.size} 项", a.text(R.id.selected_count_tv))
        assertTrue(a.findViewById<CheckBox>(R.id.select_all_checkbox).isChecked)
        // With everything selected, 压缩 sends all paths, in list order, to CompressConfigActivity.
        a.tap(R.id.action_archive)
        val compress = shadowOf(a).nextStartedActivity
        assertEquals(CompressConfigActivity::class.java.name, compress.component!!.className)
        assertEquals(paths(*names.toTypedArray()), compress.sent("selected_files"))

        // Deleting the first row after confirmation removes both the file and its row, leaving the
        // rest in order.
        rv.row(names[0]).findViewById<View>(R.id.file_menu_btn).performClick()
        a.tap(R.id.action_delete)
        confirm()
        assertFalse(files[names[0]]!!.exists())
        assertEquals(names.drop(1), rv.names())
    }

    @Test
    fun homeTabTilesOpenTheirScreens() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleFor(100)
        assertEquals(3, main.findViewById<Banner<*, *>>(R.id.home_banner).realCount)
        val tiles = listOf(
            R.id.ll_audio to AudioFileActivity::class.java, R.id.ll_video to VideoFileActivity::class.java,
            R.id.ll_document to DocumentFileActivity::class.java, R.id.ll_download to DownloadFileActivity::class.java,
            R.id.ll_recent to RecentFileActivity::class.java, R.id.ll_compress to CompressFileActivity::class.java,
            R.id.ll_picture to PictureFileActivity::class.java, R.id.llImported to ImportedFilesActivity::class.java,
        )
        // Each tile click starts its own screen, which is read from the activity's queue of
        // started intents.
        for ((id, screen) in tiles) {
            main.findViewById<View>(id).performClick()
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun audioScanCancelsRescansCountsAndActsOnSelection() {
        // Launched without visible(), then stepped ten main-looper tasks so the first scan is
        // under way when it is cancelled.
        val screen = launch<AudioFileActivity>()
        val a = screen.get()
        val rv = a.findViewById<RecyclerView>(R.id.file_list_rv)
        val first = ShadowDialog.getLatestDialog()
        repeat(10) { runOne(); Thread.sleep(10) }
        first.findViewById<View>(R.id.dialog_cancel_btn).performClick()
        // Made visible only after the cancel, so the cancelled scan must not fill the list.
        screen.visible()
        // 2000 ms of looper time gives any late result of the cancelled scan a chance to show up.
        idleFor(2000)
        assertFalse(first.isShowing)
        assertEquals(0, rv.adapter!!.itemCount)

        // refresh_btn starts a new scan after the cancelled one.
        a.tap(R.id.refresh_btn)
        // Hidden files and folders and Android/ are left out; names sort case-sensitively.
        val audio = listOf("Zed.FLAC", "b_song.mp3", "c_tune.m4a")
        // Z (0x5A) sorts before b (0x62), which puts Zed.FLAC ahead of b_song.mp3.
        scanEnds(rv, audio, "已找到: 3 个文件")

        // Long press: 压缩 sends that one file.
        rv.row("c_tune.m4a").performLongClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The popup listener is called directly, because the shadow popup is never clicked.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.action_compress))
        assertEquals(paths("c_tune.m4a"), shadowOf(a).nextStartedActivity.sent("selected_files"))
        // The shared checks end by deleting Zed.FLAC, the first row.
        floatingMenuJobs(a, rv, audio)
    }

    @Test
    fun videoGridGroupsByDaySelectsCompressesAndScansFully() {
        val screen = launch<VideoFileActivity>()
        val a = screen.get()
        val rv = a.findViewById<RecyclerView>(R.id.file_list_rv)
        // The folders are walked off the main thread, so nothing is listed until the walk is back.
        assertEquals(0, rv.adapter!!.itemCount)
        // Newest first: movie.mp4 (1.1 days), t.mp4 (1.2), clip.mp4 (6.0), cam.3gp (35.0).
        // other.mkv, under Videos, lies outside the folders walked.
        screen.visible()
        // Movies, DCIM and Download, hidden folders included, newest first under day headers.
        waitFor("video folders") { rv.names() == grouped(listOf("movie.mp4", "t.mp4", "clip.mp4", "cam.3gp")) }
        rv.row("clip.mp4").performClick()
        // Outside selection mode, a tap selects the row, and the title shows the count.
        assertEquals("已选择1项", a.text(R.id.title_tv))
        a.tap(R.id.btn_select_all)
        assertEquals("已选择4项", a.text(R.id.title_tv))
        // Compress sends every selected file, in list order.
        a.tap(R.id.btn_compress)
        assertEquals(paths("movie.mp4", "t.mp4", "clip.mp4", "cam.3gp"), shadowOf(a).nextStartedActivity.sent("selected_files"))

        a.tap(R.id.btn_scan)
        // The full scan replaces t.mp4, which sits in the hidden .thumbnails folder, with
        // other.mkv from Videos. The order stays newest first: 1.1, 6.0, 8.0 and 35.0 days.
        val all = grouped(listOf("movie.mp4", "clip.mp4", "other.mkv", "cam.3gp"))
        waitFor("video scan") { rv.names() == all && scanCount() == "共找到: 4 个视频文件" }
        // Back from another screen (such as 压缩), the full scan's list stays.
        screen.pause().stop().restart().resume()
        // The real sleep lets background work from the restart run, and 1600 ms of looper time
        // lets its results reach the list.
        Thread.sleep(200); idleFor(1600)
        assertEquals(all, rv.names())
    }

    @Test
    fun documentScanSortsFiltersGoesBackAndActsOnSelection() {
        val a = open<DocumentFileActivity>()
        val rv = a.findViewById<RecyclerView>(R.id.file_list_rv)
        // notes.txt from the deep subfolder is included; .draft.txt and Android/data/app/inner.pdf
        // are not.
        val byName = listOf("Letter.docx", "notes.txt", "plan.pptx", "report.pdf", "sheet.xlsx", "top.pdf")
        scanEnds(rv, byName, "已找到: 6 个文件")

        // Ages of 0.0, 3.0, 5.0, 10.0, 20.0 and 45.0 days give this newest-first order.
        val newest = listOf("notes.txt", "report.pdf", "plan.pptx", "Letter.docx", "top.pdf", "sheet.xlsx")
        a.tap(R.id.sort_by_time_btn)
        assertEquals(newest, rv.names())
        assertEquals("时间 ↓", a.text(R.id.sort_by_time_btn))
        // A second tap reverses the time order.
        a.tap(R.id.sort_by_time_btn)
        assertEquals(newest.reversed(), rv.names())
        a.tap(R.id.sort_by_size_btn)
        // Sizes of 900, 700, 500, 50, 20 and 10 bytes give this largest-first order.
        val largest = listOf("sheet.xlsx", "plan.pptx", "report.pdf", "Letter.docx", "notes.txt", "top.pdf")
        assertEquals(largest, rv.names())
        // This deletes sheet.xlsx, the first row here, which is why the Excel filter below lists
        // nothing.
        floatingMenuJobs(a, rv, largest)
        // Leaves selection mode so the filter taps act on the plain list.
        a.tap(R.id.cancel_selection_btn)

        // A filter lists the top of Documents; Back then goes up one folder instead of staying.
        val shown = mapOf(R.id.filter_word to listOf("Letter.docx"), R.id.filter_excel to listOf(),
            R.id.filter_other to listOf(), R.id.filter_all to listOf("report.pdf", "Letter.docx"), R.id.filter_pdf to listOf("report.pdf"))
        // Each filter lists only the top level of Documents, so deep/notes.txt never appears.
        for ((filter, names) in shown) {
            a.tap(R.id.sort_by_filter_btn)
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(filter))
            assertEquals(names, rv.names())
        }
        // Back from the filtered Documents view moves up to the storage root, where top.pdf is the
        // only document, instead of closing the screen.
        a.onBackPressed()
        assertFalse(a.isFinishing)
        assertEquals(listOf("top.pdf"), rv.names())
    }

    @Test
    fun downloadListsNewestFirstOpensExtractsAndActsOnSelection() {
        // A viewer registered for text/plain lets the ACTION_VIEW intent for x.txt find an
        // activity.
        val viewer = ComponentName("com.example.viewer", "com.example.viewer.ViewActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(app.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataType("text/plain")
        })
        // photo.png becomes a real 1600x1200 image, so a thumbnail can be decoded from it.
        val photo = bigPhoto("photo.png")
        val a = open<DownloadFileActivity>()
        val rv = a.findViewById<RecyclerView>(R.id.file_list_rv)
        // Subfolders and the hidden .hidden folder are included, newest first: 0.1, 2.1, 4.0, 6.0
        // and 60.0 days.
        val download = listOf("a.zip", "b.7z", "photo.png", "clip.mp4", "x.txt")
        scanEnds(rv, download, "共找到: 5 个下载文件")
        // A large photo's thumbnail is about the size of its 40dp icon.
        val photoRow = a.fileList.first { it.file == photo }
        waitFor("thumbnail") { photoRow.thumbnail != null }
        // The bound is 80 dp in pixels, twice the 40dp icon and far below the 1600 px source
        // width. The actual width serves as the failure message.
        assertTrue(photoRow.thumbnail!!.width.toString(), photoRow.thumbnail!!.width <= 80 * a.resources.displayMetrics.density)

        rv.row("x.txt").performLongClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // 打开 on x.txt starts ACTION_VIEW with a provider uri and a read grant, not a file path.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.action_open))
        val view = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("com.zennetec.jysbzip.fileprovider", view.data!!.authority)
        assertTrue(view.data!!.path!!.endsWith("/Download/.hidden/x.txt"))

        rv.row("a.zip").performClick()
        // With a single archive selected, extract goes to ExtractActivity.
        a.tap(R.id.action_extract)
        val one = shadowOf(a).nextStartedActivity
        assertEquals(ExtractActivity::class.java.name, one.component!!.className)
        assertEquals(files["a.zip"]!!.absolutePath, one.getStringExtra("filePath"))
        // photo.png is selected too, but after the confirm dialog only the two archives reach
        // BatchExtractActivity.
        rv.row("a.zip").performClick()
        rv.row("b.7z").performClick()
        rv.row("photo.png").performClick()
        a.tap(R.id.action_extract)
        confirm()
        val batch = shadowOf(a).nextStartedActivity
        assertEquals(BatchExtractActivity::class.java.name, batch.component!!.className)
        assertEquals(paths("a.zip", "b.7z"), batch.sent("files"))
        // This deletes a.zip, the first row.
        floatingMenuJobs(a, rv, download)

        // new.txt is written now, so it is the newest file and the rescan puts it first; a.zip is
        // already gone.
        File(files["b.7z"]!!.parentFile, "new.txt").writeText("n")
        a.tap(R.id.refresh_btn)
        waitFor("download rescan") { rv.names() == listOf("new.txt") + download.drop(1) }
    }

    @Test
    fun recentGroupsLast30DaysCollapsesAndHandsOnSelection() {
        // Turned into a real image for the thumbnail checks at the end.
        bigPhoto("photo.png")
        val screen = launch<RecentFileActivity>()
        val a = screen.get()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        // The 15 files under 30 days old, newest first. Zed.FLAC (40 days), cam.3gp (35),
        // sheet.xlsx (45) and x.txt (60) are older, and hidden files and Android/ files are left
        // out.
        val recent = listOf("notes.txt", "a.zip", "b_song.mp3", "movie.mp4", "c_tune.m4a", "b.7z", "report.pdf", "pic.jpg",
            "photo.png", "plan.pptx", "clip.mp4", "pack.tar.gz", "other.mkv", "Letter.docx", "top.pdf")
        // Collects every count text the dialog shows while the scan runs.
        val counts = mutableSetOf<String>()
        // Step by step, so the dialog's count is seen while the scan runs.
        waitFor("recent scan", { runOne(); counts += scanCount() }) {
            rv.adapter!!.itemCount > 0 && scanCount() == "共找到: 15 个最近文件"
        }
        screen.visible()
        // At least one running count, such as 已找到: 7 个文件 with a nonzero leading digit, must have
        // been seen before the final total.
        assertTrue(counts.toString(), counts.any { Regex("已找到: [1-9]\\d* 个文件").matches(it) })
        // Only the newest day starts open; a header tap folds or unfolds its day.
        val heads = grouped(recent).filter { it.startsWith("# ") }
        // Only the first day's rows, notes.txt and a.zip, are expanded; the other headers appear
        // without their files.
        assertEquals(listOf(heads[0], "notes.txt", "a.zip") + heads.drop(1), rv.names())
        assertEquals("最近文件(15)", a.text(R.id.title_tv))
        // Tapping the open header folds it, leaving only headers.
        rv.row(heads[0]).performClick()
        assertEquals(heads, rv.names())
        // Tapping every header unfolds all days, giving the full grouped list.
        heads.forEach { rv.row(it).performClick() }
        assertEquals(grouped(recent), rv.names())

        // With one archive selected, btnBottomExtract sends its path to ExtractActivity.
        rv.row("pack.tar.gz").performClick()
        a.tap(R.id.btnBottomExtract)
        assertEquals(files["pack.tar.gz"]!!.absolutePath, shadowOf(a).nextStartedActivity.getStringExtra("filePath"))
        rv.row("a.zip").performClick()
        rv.row("b.7z").performClick()
        assertEquals("已选择 2 项", a.text(R.id.selectedCountTv))
        // Two selected archives go to BatchExtractActivity instead.
        a.tap(R.id.btnBottomExtract)
        val batch = shadowOf(a).nextStartedActivity
        assertEquals(BatchExtractActivity::class.java.name, batch.component!!.className)
        assertEquals(paths("a.zip", "b.7z"), batch.sent("files"))

        // In selection mode a long press opens the file's options: 打开 and 分享 hand on a readable uri.
        rv.row("notes.txt").performClick()
        // Both options wrap their intent in a chooser. The uri is read from data for VIEW and from
        // EXTRA_STREAM for SEND.
        for ((item, action) in listOf(R.id.action_open to Intent.ACTION_VIEW, R.id.action_share to Intent.ACTION_SEND)) {
            rv.row("notes.txt").performLongClick()
            val options = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(options).onMenuItemClickListener.onMenuItemClick(options.menu.findItem(item))
            val sent = shadowOf(a).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals(action, sent.action)
            assertTrue(sent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
            val uri = sent.data ?: sent.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)!!
            assertEquals("com.zennetec.jysbzip.fileprovider", uri.authority)
        }
        // One more tap before select all, which then counts all 15 files.
        rv.row("top.pdf").performClick()
        a.tap(R.id.selectAllBtn)
        assertEquals("已选择 15 项", a.text(R.id.selectedCountTv))
        a.tap(R.id.btnCompress)
        assertEquals(paths(*recent.toTypedArray()), shadowOf(a).nextStartedActivity.sent("selected_files"))

        // Thumbnails are cached by their bytes, and a late one stays off a row that shows another file by then.
        a.thumbnailCache.evictAll()
        // Rebinding every row makes the adapter request thumbnails again, into the emptied cache.
        rv.adapter!!.notifyDataSetChanged()
        val photoRow = rv.findContainingViewHolder(rv.row("photo.png"))!!
        // step is empty, so the looper does not run while the thumbnail loads on its thread.
        waitFor("photo thumbnail", step = {}) { a.thumbnailCache.size() > 0 }
        // The cache size equals the summed byteCount of its bitmaps, so the cache is measured in
        // bytes, not entries.
        assertEquals(a.thumbnailCache.snapshot().values.sumOf { it.byteCount }, a.thumbnailCache.size())
        // The photo's holder is rebound to notes.txt's position before the late thumbnail is
        // delivered.
        @Suppress("UNCHECKED_CAST")
        (rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(photoRow, rv.getChildAdapterPosition(rv.row("notes.txt")))
        // A short sleep and a looper idle let any pending thumbnail delivery run.
        Thread.sleep(50); idle()
        // The icon is still the resource shown for notes.txt, so the photo's thumbnail did not
        // land on the reused row.
        assertEquals(R.drawable.ic_wendang, shadowOf(photoRow.itemView.findViewById<ImageView>(R.id.file_icon).drawable).createdFromResId)
    }
}
