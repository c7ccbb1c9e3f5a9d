/*
 * Shows a spinning indicator and a running file count while a scan runs elsewhere, then switches
 * to a completed state. Scanning code may call updateFileCount from any thread; it only stores the
 * count in an AtomicInteger. A background thread started in onCreate reads that value every 300 ms
 * and posts new text to the main looper only when the count has changed. setCompleted and dismiss
 * both stop this thread by clearing isRunning and interrupting it. dismiss also clears the
 * animation and any pending posts. The cancel button runs the callback and then dismisses.
 */
package com.zennetec.jysbzip.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Window
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zennetec.jysbzip.R
import java.util.concurrent.atomic.AtomicInteger

class ScanProgressDialog(
    context: Context,
    private val onCancelListener: () -> Unit,
    private val fileTypeName: String = "压缩文件"
) : Dialog(context) {

    private lateinit var titleTextView: TextView
    private lateinit var statusTextView: TextView
    private lateinit var fileCountTextView: TextView
    private lateinit var progressImageView: ImageView
    private lateinit var cancelButton: Button
    private lateinit var rotateAnimation: RotateAnimation
    
    // 线程安全的计数器
    private val currentCount = AtomicInteger(0)
    /**
     * Bound to the main looper, so every view write runs on the UI thread whichever thread calls
     * in.
     */
    private val uiHandler = Handler(Looper.getMainLooper())
    private var updateThread: Thread? = null
    /**
     * Read by the polling loop and by each posted update; setCompleted and dismiss clear it.
     */
    private var isRunning = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 移除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        
        // This comes after requestWindowFeature because window features must be requested before
        // content is added.
        setContentView(R.layout.dialog_scan_progress)
        
        // 设置窗口属性
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)  // 禁止点击外部关闭

        // 初始化视图
        titleTextView = findViewById(R.id.dialog_title_tv)
        statusTextView = findViewById(R.id.dialog_status_tv)
        fileCountTextView = findViewById(R.id.dialog_file_count_tv)
        progressImageView = findViewById(R.id.dialog_scan_progress_image)
        cancelButton = findViewById(R.id.dialog_cancel_btn)

        // 初始化旋转动画
        rotateAnimation = RotateAnimation(
            0f, -360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            // Rotating from 0 to -360 degrees around the view centre in 1000 ms, repeated forever
            // with a linear interpolator, gives a steady counter-clockwise spin of one turn per
            // second.
            duration = 1000
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        }

        // 设置取消按钮点击事件
        cancelButton.setOnClickListener {
            // The callback runs before dismiss. After setCompleted relabels the button to "关闭",
            // pressing it still fires the callback.
            onCancelListener()
            dismiss()
        }

        // 开始旋转动画
        progressImageView.startAnimation(rotateAnimation)
        
        // 启动定时更新线程
        startUpdateThread()
    }
    
    private fun startUpdateThread() {
        isRunning = true
        updateThread = Thread {
            // Starting at -1 makes the first pass always post, even when the count is still 0.
            var lastCount = -1
            try {
                while (isRunning) {
                    val current = currentCount.get()
                    // 只在数量有变化时才更新UI
                    if (current != lastCount) {
                        uiHandler.post {
                            // The flag is checked again on the main thread so that updates queued
                            // before the flag was cleared do not write the running count.
                            if (isRunning) {
                                fileCountTextView.text = "已找到: $current 个文件"
                            }
                        }
                        lastCount = current
                    }
                    // An interrupt during sleep throws InterruptedException, which ends the loop
                    // at once instead of after up to 300 ms.
                    Thread.sleep(300)  // 每300ms更新一次
                }
            } catch (e: InterruptedException) {
                // 线程被中断，正常退出
            }
        }
        updateThread?.start()
    }

    fun updateStatus(status: String) {
        uiHandler.post {
            statusTextView.text = status
        }
    }

    /**
     * The value is overwritten, not added to, so callers pass the running total.
     */
    fun updateFileCount(count: Int) {
        // 只更新原子变量，不做任何UI操作
        currentCount.set(count)
    }

    fun setCompleted(totalFiles: Int) {
        // 停止更新线程
        isRunning = false
        // The interrupt wakes the thread from sleep. Setting the field to null makes the later
        // interrupt in dismiss do nothing.
        updateThread?.interrupt()
        updateThread = null
        
        // The UI changes are posted because setCompleted may be called from the scanning thread.
        uiHandler.post {
            // 停止动画
            progressImageView.clearAnimation()

            // 更新界面
            titleTextView.text = "扫描完成"
            statusTextView.text = "扫描已完成"
            fileCountTextView.text = "共找到: $totalFiles 个$fileTypeName"
            cancelButton.text = "关闭"
        }
    }

    override fun dismiss() {
        // 停止更新线程
        isRunning = false
        updateThread?.interrupt()
        updateThread = null
        
        // 停止动画
        progressImageView.clearAnimation()
        // 清理Handler中待处理的消息
        uiHandler.removeCallbacksAndMessages(null)
        // Pending posts, including a setCompleted update that has not run yet, were removed just
        // above, so nothing writes to the views after dismissal.
        super.dismiss()
    }
}
