/*
 * Home screen with an image banner and a set of entry tiles, each opening one of the file-browsing
 * activities through its start helper. The view binding is created in onCreateView and wired in
 * onViewCreated, so the tiles and the banner exist only while the view does.
 */
package com.zennetec.jysbzip.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.activity.AudioFileActivity
import com.zennetec.jysbzip.activity.CompressFileActivity
import com.zennetec.jysbzip.activity.DocumentFileActivity
import com.zennetec.jysbzip.activity.DownloadFileActivity
import com.zennetec.jysbzip.activity.ImportedFilesActivity
import com.zennetec.jysbzip.activity.PictureFileActivity
import com.zennetec.jysbzip.activity.RecentFileActivity
import com.zennetec.jysbzip.activity.VideoFileActivity
import com.zennetec.jysbzip.adapter.HomeBannerAdapter
import com.zennetec.jysbzip.databinding.FragmentHomeBinding

class HomeFragment : Fragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws because it is lateinit.
     */
    private lateinit var binding: FragmentHomeBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with the fragment's own layoutInflater and not attached to container, because
        // the fragment manager adds the returned root itself.
        binding = FragmentHomeBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 首页轮播图
        binding.homeBanner.addBannerLifecycleObserver(viewLifecycleOwner)
            .setAdapter(HomeBannerAdapter(listOf(R.drawable.banner_1, R.drawable.banner_2, R.drawable.banner_3)))

        // requireContext is evaluated at tap time, when the fragment is attached because its view
        // is showing.
        binding.llAudio.setOnClickListener { AudioFileActivity.start(requireContext()) }
        binding.llVideo.setOnClickListener { VideoFileActivity.start(requireContext()) }
        binding.llDocument.setOnClickListener { DocumentFileActivity.start(requireContext()) }
        binding.llDownload.setOnClickListener { DownloadFileActivity.start(requireContext()) }
        binding.llRecent.setOnClickListener { RecentFileActivity.start(requireContext()) }
        binding.llCompress.setOnClickListener { CompressFileActivity.start(requireContext()) }
        binding.llPicture.setOnClickListener { PictureFileActivity.start(requireContext()) }
        binding.llImported.setOnClickListener { ImportedFilesActivity.start(requireContext()) }
    }
}
