/*
 * Modal progress dialog for extraction that only its single button can close. The button calls
 * onCancelListener and dismisses the dialog whatever state it is in. It starts with an
 * indeterminate bar. setTotalEntries fixes the bar's max, and updateProgress then takes only the
 * current index and reads the total back from that max. setCompleted and setError turn off
 * indeterminate mode themselves, so they work even if no total was set.
 */
package com.zennetec.jysbzip.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.zennetec.jysbzip.R

class ExtractProgressDialog(
    context: Context,
    private val onCancelListener: () -> Unit
) : Dialog(context) {

    private val view: View = LayoutInflater.from(context)
        .inflate(R.layout.dialog_extract_progress, null)

    private val titleTv: TextView = view.findViewById(R.id.title_tv)
    private val msgTv: TextView = view.findViewById(R.id.message_tv)
    private val progressBar: ProgressBar = view.findViewById(R.id.progress_bar)
    private val progressInfoTv: TextView = view.findViewById(R.id.progress_info_tv)
    private val cancelBtn: Button = view.findViewById(R.id.cancel_btn)

    init {
        setContentView(view)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        cancelBtn.setOnClickListener {
            onCancelListener()
            dismiss()
        }

        // 初始化顯示不定進度
        titleTv.text = "正在解压文件"
        msgTv.text = "解压准备中..."
        progressBar.isIndeterminate = true
        progressInfoTv.visibility = View.GONE
    }

    /**
     * 设置总条目数
     */
    fun setTotalEntries(total: Int) {
        progressBar.isIndeterminate = false
        progressBar.max = total
        progressBar.progress = 0
        progressInfoTv.visibility = View.VISIBLE
        progressInfoTv.text = "0 / $total 文件"
    }

    /**
     * 更新进度
     */
    fun updateProgress(currentEntry: String, currentIndex: Int) {
        progressBar.progress = currentIndex
        // The total shown is the bar's max, so calling this before setTotalEntries shows the
        // ProgressBar default max of 100.
        progressInfoTv.text = "${currentIndex} / ${progressBar.max} 文件"
        msgTv.text = "正在解压: $currentEntry"
    }

    /**
     * 设置完成状态
     */
    fun setCompleted(outputPath: String) {
        titleTv.text = "解压完成"
        msgTv.text = "文件已解压到: $outputPath"
        progressBar.isIndeterminate = false
        // With a max of 40 and the last update at 37, completion still shows a full bar.
        progressBar.progress = progressBar.max
        cancelBtn.text = "关闭"
    }

    /**
     * 设置错误状态
     */
    fun setError(errorMessage: String) {
        titleTv.text = "解压失败"
        msgTv.text = errorMessage
        progressBar.isIndeterminate = false
        cancelBtn.text = "关闭"
    }
}
