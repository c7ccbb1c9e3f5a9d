/*
 * Shows the "me" tab of the main screen by inflating its layout through view binding and wiring
 * three buttons. One button pops a dialog with a support contact message, one opens the privacy
 * protocol page and one opens the feedback page. The binding is assigned in onCreateView and read
 * in onViewCreated, so the listeners depend on onCreateView having run first. Other code opens
 * this page through forward, which routes through the main activity instead of starting the
 * fragment itself.
 */
package com.zennetec.jysbzip.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.zennetec.jysbzip.activity.FeedbackActivity
import com.zennetec.jysbzip.activity.MainActivity
import com.zennetec.jysbzip.activity.ProtocolActivity
import com.zennetec.jysbzip.databinding.FragmentMeBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class MeFragment : Fragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws because it is lateinit.
     */
    private lateinit var binding: FragmentMeBinding
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        /**
         * 进入 [MeFragment] 页面：打开主页并切到“我的”标签
         */
        fun forward(context: Context) {
            // Opens the main activity on its ME page, so this fragment is shown inside the home
            // tabs.
            MainActivity.forward(context, MainActivity.HomePages.ME)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = FragmentMeBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.contactBtn.setOnClickListener {
            // requireContext throws if the fragment has been detached from its activity when the
            // click arrives.
            val builder = MaterialAlertDialogBuilder(requireContext())
            builder.setMessage("客服微信：example_support01")
            builder.create()
            builder.show()
        }
        binding.privacyBtn.setOnClickListener {
            // Passes the privacy type so the protocol page knows which text to load.
            ProtocolActivity.forward(requireContext(), ProtocolActivity.PROTOCOL_TYPE_PRIVACY)
        }
        binding.feedbackBtn.setOnClickListener {
            FeedbackActivity.forward(requireContext())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
