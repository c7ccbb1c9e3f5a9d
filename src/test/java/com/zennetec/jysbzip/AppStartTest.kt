/*
 * Robolectric tests of start-up and of the screens reachable from the main activity. They cover
 * the launcher's consent dialog and its two policy links, what accepting or refusing does, the
 * four main tabs and the drawer items, the helpers that open a given tab, and the 我的 tab's
 * contact, privacy and feedback actions. Each test sets the consent flag through SpUtil before
 * launching. Time moves only by advancing the main looper's clock, so delayed navigation appears
 * only after idleFor.
 */
package com.zennetec.jysbzip

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.google.android.material.tabs.TabLayout
import com.zennetec.jysbzip.activity.DocumentFileActivity
import com.zennetec.jysbzip.activity.DownloadFileActivity
import com.zennetec.jysbzip.activity.FeedbackActivity
import com.zennetec.jysbzip.activity.LauncherActivity
import com.zennetec.jysbzip.activity.MainActivity
import com.zennetec.jysbzip.activity.ProtocolActivity
import com.zennetec.jysbzip.fragment.JyHistoryFragment
import com.zennetec.jysbzip.fragment.MeFragment
import com.zennetec.jysbzip.fragment.YsHistoryFragment
import com.zennetec.jysbzip.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Starts the activity that the manifest names for MAIN/LAUNCHER, as the home screen does. */
    private fun launch() = run {
        // Takes the intent the home screen would use, so a manifest change that moves
        // MAIN/LAUNCHER to another activity fails the assertion below instead of silently testing
        // LauncherActivity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LauncherActivity::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(LauncherActivity::class.java, intent).setup()
    }

    /** SpUtil keeps one preferences object for the whole sandbox: start each test as a fresh install. */
    @Before
    fun freshInstall() = SpUtil.putBooleanValue(SpUtil.HAVE_PROTOCOL_ACCEPTED, false)

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due in that
     * span; the activities' delayed posts run only through this.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun firstStartShowsConsentThenOpensMainWithFourTabs() {
        val launcher = launch().get()
        val dialog = ShadowDialog.getLatestDialog() as AppCompatDialog
        assertTrue(dialog.isShowing)
        // Three seconds pass with the dialog still open, so any timed jump to the main screen has
        // to wait for consent.
        idleFor(3000)
        assertNull("nothing opens before consent", shadowOf(launcher).nextStartedActivity)

        // The two links of the dialog open the agreement and the privacy policy.
        val links = dialog.findViewById<TextView>(R.id.content_tv)!!
        // The dialog text holds ClickableSpans. Clicking each one records a started activity on
        // the launcher's shadow, which is then built to read the title it shows.
        val spans = (links.text as android.text.Spanned)
            .getSpans(0, links.text.length, android.text.style.ClickableSpan::class.java)
        val titles = spans.map { span ->
            span.onClick(links)
            val screen = Robolectric.buildActivity(ProtocolActivity::class.java, shadowOf(launcher).nextStartedActivity)
            screen.setup().get().findViewById<TextView>(R.id.title_tv).text.toString()
        }
        // Compared as sets, so the order the spans come back in does not matter.
        assertEquals(setOf("用户协议", "隐私政策"), titles.toSet())

        // Accepting stores the flag at once. The jump to MainActivity is posted with a delay that
        // falls within the following 2100 ms, after which the launcher is finishing.
        dialog.findViewById<android.view.View>(R.id.accept_btn)!!.performClick()
        assertTrue(SpUtil.getBooleanValue(SpUtil.HAVE_PROTOCOL_ACCEPTED))
        idleFor(2100)
        val main = shadowOf(launcher).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(launcher.isFinishing)

        val mainActivity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        val tabs = mainActivity.findViewById<TabLayout>(R.id.navigator_tl)
        // Each tab uses a custom view, so the titles are read from its title_tv rather than from
        // the tab's own text.
        assertEquals(
            listOf("首页", "解压", "压缩", "我的"),
            (0 until tabs.tabCount).map {
                tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.title_tv).text.toString()
            }
        )
        val menu = mainActivity.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view).menu
        assertEquals("文档", menu.findItem(R.id.nav_document).title.toString())
        assertEquals("下载", menu.findItem(R.id.nav_download).title.toString())
        // Each drawer item must start its own screen. nextStartedActivity pops one intent per
        // call, so each check sees only the intent of the item just run.
        for ((item, screen) in listOf(R.id.nav_document to DocumentFileActivity::class.java, R.id.nav_download to DownloadFileActivity::class.java)) {
            menu.performIdentifierAction(item, 0)
            assertEquals(screen.name, shadowOf(mainActivity).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun laterStartSkipsDialogAndRefusingClosesTheApp() {
        // A fresh install shows the dialog; refusing finishes the launcher and leaves the flag
        // false.
        val refused = launch().get()
        (ShadowDialog.getLatestDialog() as AppCompatDialog).findViewById<android.view.View>(R.id.refuse_btn)!!.performClick()
        assertTrue(refused.isFinishing)
        assertFalse(SpUtil.getBooleanValue(SpUtil.HAVE_PROTOCOL_ACCEPTED))

        SpUtil.putBooleanValue(SpUtil.HAVE_PROTOCOL_ACCEPTED, true)
        // Clears the recorded dialogs so the null check below proves the second launch shows none,
        // rather than finding the first one.
        ShadowDialog.reset()
        val launcher = launch().get()
        assertNull(ShadowDialog.getLatestDialog())
        idleFor(2100)
        assertEquals(MainActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
    }

    @Test
    fun tabForwardHelpersOpenMainOnTheirTab() {
        val from = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // FeedbackActivity only serves as a context to start from. Each helper must start
        // MainActivity with its tab selected: 1, 2 and 3 are 解压, 压缩 and 我的 in the tab order
        // checked in the first test.
        val forwards = listOf<(android.content.Context) -> Unit>(JyHistoryFragment::forward, YsHistoryFragment::forward, MeFragment::forward)
        val tabs = forwards.map { forward ->
            forward(from)
            val intent = shadowOf(from).nextStartedActivity
            assertEquals(MainActivity::class.java.name, intent.component!!.className)
            Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
                .findViewById<TabLayout>(R.id.navigator_tl).selectedTabPosition
        }
        assertEquals(listOf(1, 2, 3), tabs)
    }

    @Test
    fun meTabContactPrivacyAndFeedback() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tab 3 is 我的; the short idle lets its fragment's view be in place before its buttons are
        // looked up.
        main.findViewById<TabLayout>(R.id.navigator_tl).getTabAt(3)!!.select()
        idleFor(100)

        main.findViewById<android.view.View>(R.id.contact_btn).performClick()
        val contact = ShadowDialog.getLatestDialog()
        assertTrue(contact.isShowing)
        // android.R.id.message is the message view of a standard alert dialog.
        assertTrue(contact.findViewById<TextView>(android.R.id.message).text.contains("客服"))

        main.findViewById<android.view.View>(R.id.privacy_btn).performClick()
        val privacy = shadowOf(main).nextStartedActivity
        val privacyScreen = Robolectric.buildActivity(ProtocolActivity::class.java, privacy).setup().get()
        assertEquals("隐私政策", privacyScreen.findViewById<TextView>(R.id.title_tv).text.toString())
        // The text shown must equal the constant itself, so changing the policy wording needs no
        // change here.
        assertEquals(ProtocolActivity.PRIVACY_CONTENT, privacyScreen.findViewById<TextView>(R.id.content_tv).text.toString())

        main.findViewById<android.view.View>(R.id.feedback_btn).performClick()
        val feedbackIntent = shadowOf(main).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, feedbackIntent.component!!.className)
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java, feedbackIntent).setup().get()
        // An empty submission only shows a toast and keeps the screen open; with text it thanks
        // the user and finishes.
        feedback.findViewById<android.view.View>(R.id.commit_btn).performClick()
        assertEquals("内容为空", ShadowToast.getTextOfLatestToast())
        assertFalse(feedback.isFinishing)
        feedback.findViewById<TextView>(R.id.content_et).text = "很好用"
        feedback.findViewById<android.view.View>(R.id.commit_btn).performClick()
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isFinishing)
    }
}
