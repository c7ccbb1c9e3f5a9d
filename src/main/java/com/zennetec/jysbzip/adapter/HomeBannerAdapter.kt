/*
 * Shows a list of drawable resource ids as banner pages: onCreateHolder inflates one
 * ItemBannerBinding per page, and onBindView sets that page's id as the image.
 */
package com.zennetec.jysbzip.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zennetec.jysbzip.databinding.ItemBannerBinding
import com.youth.banner.adapter.BannerAdapter

/**
 * Banner图片适配器
 */
class HomeBannerAdapter(list: List<Int>) :
    BannerAdapter<Int, HomeBannerAdapter.ItemViewHolder>(list) {

    /**
     * 创建ViewHolder
     */
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ItemViewHolder {
        // Passing false for attachToRoot leaves attaching the inflated page to the banner's
        // RecyclerView.
        val binding = ItemBannerBinding.inflate(LayoutInflater.from(parent?.context), parent, false)
        return ItemViewHolder(binding)
    }

    /**
     * 绑定数据
     */
    override fun onBindView(holder: ItemViewHolder?, data: Int?, position: Int, size: Int) {
        // requireNotNull throws IllegalArgumentException if the banner hands over a null id.
        holder?.binding?.imgIv?.setImageResource(requireNotNull(data))
    }

    /**
     * Keeps the binding so onBindView can reach imgIv directly.
     */
    inner class ItemViewHolder(val binding: ItemBannerBinding) :
        RecyclerView.ViewHolder(binding.root)
}
