/*
 * Modal progress dialog for compression that neither the back key nor an outside touch can close.
 * It starts with an indeterminate bar and the counter hidden. setTotalFiles switches it to a
 * counted bar, updateProgress moves the bar, and setCompleted or setError ends the run. The single
 * button calls onCancelListener and dismisses the dialog in every state, even after it is
 * relabelled for closing.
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

class CompressProgressDialog(
    context: Context,
    private val onCancelListener: () -> Unit
) : Dialog(context) {

    /**
     * Inflated with no parent because setContentView places the view in the dialog's own window.
     */
    private val view: View = LayoutInflater.from(context)
        .inflate(R.layout.dialog_compress_progress, null)

    private val titleTv: TextView = view.findViewById(R.id.title_tv)
    private val messageTv: TextView = view.findViewById(R.id.message_tv)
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

        // 设置默认值
        titleTv.text = "正在压缩文件"
        messageTv.text = "准备压缩..."
        progressBar.isIndeterminate = true
        progressInfoTv.visibility = View.GONE
    }

    /**
     * 设置总文件数
     */
    fun setTotalFiles(total: Int) {
        progressBar.isIndeterminate = false
        progressBar.max = total
        progressBar.progress = 0
        progressInfoTv.visibility = View.VISIBLE
        progressInfoTv.text = "0 / $total 文件"
    }

    /**
     * 更新进度
     */
    fun updateProgress(currentFile: String, current: Int, total: Int) {
        // The total argument only changes the text; the bar's max stays whatever setTotalFiles
        // set.
        progressBar.progress = current
        progressInfoTv.text = "$current / $total 文件"
        messageTv.text = "正在压缩: $currentFile"
    }

    /**
     * 设置完成状态
     */
    fun setCompleted(outputPath: String) {
        titleTv.text = "压缩完成"
        messageTv.text = "文件已保存到: $outputPath"
        // If setTotalFiles was never called, the bar is still indeterminate, so this fill does not
        // show.
        progressBar.progress = progressBar.max
        cancelBtn.text = "关闭"
    }

    /**
     * 设置错误状态
     */
    fun setError(errorMessage: String) {
        titleTv.text = "压缩失败"
        messageTv.text = errorMessage
        cancelBtn.text = "关闭"
    }
}
