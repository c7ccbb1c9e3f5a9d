/*
 * Fades a decoded thumbnail into the ImageView over 200 ms, then caches it in the activity under
 * the given key.
 */
package com.zennetec.jysbzip.activity

import android.graphics.Bitmap
import android.widget.ImageView

/**
 * 应用缩略图
 */
internal fun applyThumbnail(
    thumbnail: Bitmap,
    imageView: ImageView,
    activity: RecentFileActivity,
    cacheKey: String
) {
    // 淡入效果显示图片
    imageView.alpha = 0f
    imageView.setImageBitmap(thumbnail)
    imageView.animate().alpha(1f).setDuration(200).start()
    // 缓存图片
    activity.thumbnailCache.put(cacheKey, thumbnail)
}
