/*
 * Feedback screen: the back icon closes it, and the commit button checks the text box, warning
 * when it is empty and otherwise thanking the user and closing.
 */
package com.zennetec.jysbzip.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.zennetec.jysbzip.databinding.ActivityFeedbackBinding

class FeedbackActivity : AppCompatActivity() {

    companion object {

        /**
         * Opens this screen from any context with no extras.
         */
        fun forward(context: Context) {
            context.startActivity(Intent(context, FeedbackActivity::class.java))
        }

    }

    private lateinit var binding: ActivityFeedbackBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // 设置状态栏深色文字
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        binding.backIv.setOnClickListener {
            finish()
        }
        binding.commitBtn.setOnClickListener {
            // isNullOrEmpty counts whitespace as content, so input of a single space passes this
            // check.
            if (binding.contentEt.text.isNullOrEmpty()) {
                Toast.makeText(this, "内容为空", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "提交成功，感谢您的反馈", Toast.LENGTH_LONG).show()
                // Closing after the success toast returns the user to the screen that opened this
                // one.
                finish()
            }
        }
    }

}
