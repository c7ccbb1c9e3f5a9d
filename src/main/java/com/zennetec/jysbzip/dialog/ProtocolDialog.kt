/*
 * Shows a full-width consent dialog that cannot be cancelled and asks the user to accept the
 * service agreement and the privacy policy before the app proceeds. Accepting stores a boolean
 * flag through SpUtil, calls init on the hosting LauncherActivity and then dismisses the dialog.
 * Refusing finishes that activity. The body is a SpannableStringBuilder in which the two bracketed
 * titles are clickable spans that open ProtocolActivity with the service or privacy type. Both
 * buttons cast the given context to LauncherActivity.
 */
package com.zennetec.jysbzip.dialog

import android.content.Context
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.zennetec.jysbzip.activity.LauncherActivity
import com.zennetec.jysbzip.activity.ProtocolActivity
import com.zennetec.jysbzip.databinding.DialogProtocolBinding
import com.zennetec.jysbzip.utils.SpUtil

/**
 * 协议弹窗
 * */
class ProtocolDialog(context: Context) : AppCompatDialog(context) {
    init {
        val viewBinding = DialogProtocolBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        // Back press and outside touches are both disabled, so the two buttons are the only ways
        // to close the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        window?.let {
            // Width is set to match the parent and height to wrap the content, replacing the
            // default dialog window size.
            it.attributes = it.attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }

        viewBinding.refuseBtn.setOnClickListener {
            (context as LauncherActivity).finish()
        }

        viewBinding.acceptBtn.setOnClickListener {
            // Consent is stored before init runs, so the flag is already set when the activity
            // continues.
            SpUtil.putBooleanValue("have_protocol_accepted", true)
            (context as LauncherActivity).init()
            dismiss()
        }

        val userSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ProtocolActivity.forward(context, ProtocolActivity.PROTOCOL_TYPE_SERVICE)
            }
        }

        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ProtocolActivity.forward(context, ProtocolActivity.PROTOCOL_TYPE_PRIVACY)
            }
        }

        val content = SpannableStringBuilder().apply {
            append("感谢您选择zip解压缩包软件。 为使用我们的产品和服务，您应当阅读并遵守")
            // The offset is taken before the title is appended, so the span runs from start to the
            // new length and covers exactly the title text.
            var start = length
            append("《用户协议》")
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing to include "和" or other text
            // appended right after it.
            setSpan(userSpan, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("和")
            start = length
            append("《隐私政策》")
            setSpan(privacySpan, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("。\n")

            append("。\nzip解压缩包将申请并使用如下权限:")
            append("。\n-相册权限（用于选取照片并进行压缩操作）")
            append("。\n-文件查看权限（用于选取文件并进行解压和压缩操作）")
            append("。\n-存储权限（用于保存或选取文件进行解压和压缩操作）")
            append("。\n*敏感权限均不会默认开启，只有经过您的明示授权，我们才会在实现功能或服务时调用，不会再功能或服务不需要时通过您授权的权限收集您的信息，我们会严格遵守隐私政策收集、使用您的信息。")

            append("\n如您已阅读并同意前述文件的约束，请点击【同意】,开始我们的产品和服务")
        }

        viewBinding.contentTv.text = content
        // LinkMovementMethod passes taps on the TextView to the ClickableSpan onClick methods;
        // without it the spans do not respond.
        viewBinding.contentTv.movementMethod = LinkMovementMethod.getInstance()
    }
}
