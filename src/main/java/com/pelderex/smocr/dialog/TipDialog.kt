/*
 * Shows a popup with a title and message whose button row stays hidden until showPermissionButtons
 * is called. After that call, the permission button runs the caller's callback and then dismisses,
 * and the close button only dismisses.
 */
package com.pelderex.smocr.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.databinding.DialogTipBinding

class TipDialog(context: Context) : PopupWindow(context) {

    private val binding = DialogTipBinding.inflate(LayoutInflater.from(context))

    init {
        binding.root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        contentView = binding.root

        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding.closeFl.visibility = View.GONE // 默认隐藏
    }

    fun setTitle(text: String) {
        binding.titleTv.text = text
    }

    fun setContent(text: String) {
        binding.contentTv.text = text
    }

    /**
     * Call this before showing the popup, so the row appears on first display.
     */
    fun showPermissionButtons(onPermissionClick: () -> Unit) {
        binding.closeFl.visibility = View.VISIBLE
        // The callback runs before dismiss, so it still sees the popup open.
        binding.closeFl.findViewById<View>(R.id.btn_permission).setOnClickListener {
            onPermissionClick()
            dismiss()
        }
        binding.closeFl.findViewById<View>(R.id.btn_close).setOnClickListener {
            dismiss()
        }
    }
}
