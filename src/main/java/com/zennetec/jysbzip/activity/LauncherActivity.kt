/*
 * Splash screen that applies a bundled font to two labels, then either shows the protocol dialog
 * or, once "have_protocol_accepted" is stored, schedules the delayed jump to MainActivity. init is
 * the public way to start that jump. forceGoHome, set in onStop, lets onResume retry the jump when
 * the user comes back after leaving, as long as the flag is accepted by then.
 */
package com.zennetec.jysbzip.activity

import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.transition.Fade
import android.view.Window
import com.zennetec.jysbzip.databinding.ActivityLauncherBinding
import com.zennetec.jysbzip.dialog.ProtocolDialog
import com.zennetec.jysbzip.utils.SpUtil
import androidx.appcompat.app.AppCompatActivity

class LauncherActivity : AppCompatActivity() {

    /**
     * False until the first onStop, so the first onResume after onCreate doesn't schedule a second
     * jump.
     */
    private var forceGoHome = false

    private val binding by lazy {
        ActivityLauncherBinding.inflate(layoutInflater)
    }

    /**
     * Created on the main thread, so posted jumps run on the main looper.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        window.run {
            // Window features must be requested before content is set, so this runs ahead of
            // setContentView.
            requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
            exitTransition = Fade()
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // 设置字体
        val typeFace = Typeface.createFromAsset(assets, "font/qnhg.ttf")
        binding.jlmhsjTv.typeface = typeFace
        binding.lxyhjyTv.typeface = typeFace
        if (!SpUtil.getBooleanValue("have_protocol_accepted")) {
            ProtocolDialog(this).show()
        } else {
            init()
        }
    }

    fun init() {
        forwardHome()
    }

    override fun onResume() {
        // 返回后判断是否需要进入主页
        if (forceGoHome && SpUtil.getBooleanValue("have_protocol_accepted")) {
            forwardHome()
        }
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        forceGoHome = true
    }

    private fun forwardHome() {
        // After 2000 ms, opens MainActivity with no animation (0, 0) and finishes, so back never
        // returns here. A jump still pending is dropped first, so MainActivity opens only once.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            binding.root.removeAllViews()
            startActivity(
                Intent(this@LauncherActivity, MainActivity::class.java),
                ActivityOptions.makeCustomAnimation(this@LauncherActivity, 0, 0).toBundle()
            )
            finish()
        }, 2000)
    }



}
