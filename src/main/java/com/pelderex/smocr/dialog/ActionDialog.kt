/*
 * Shows a popup from an inflated action layout that spans the full width, wraps its height and
 * closes itself from its close button. Callers can change only the title text.
 */
package com.pelderex.smocr.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import com.zennetec.jysbzip.databinding.DialogActionBinding

class ActionDialog(context: Context) : PopupWindow(context) {

    private val binding = DialogActionBinding.inflate(LayoutInflater.from(context))

    init {
        binding.root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        contentView = binding.root

        // Swaps in a fully transparent background, so only the inflated layout is drawn.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding.btnClose.setOnClickListener {
            dismiss()
        }
    }

    fun setTitle(text: String) {
        binding.titleTv.text = text
    }
}
