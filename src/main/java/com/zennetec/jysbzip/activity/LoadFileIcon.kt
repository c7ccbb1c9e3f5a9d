/*
 * Decodes an image file into a downsampled thumbnail in two passes, first reading only its bounds
 * and then the pixels at a sample size from the activity's calculateInSampleSize. The result goes
 * to applyThumbnail on the main thread. Decoding runs on the caller's dispatcher, and any
 * exception is logged instead of thrown.
 */
package com.zennetec.jysbzip.activity

import android.graphics.BitmapFactory
import android.util.Log
import android.widget.ImageView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 加载文件图标
 */
internal suspend fun loadFileIcon(
    file: File,
    imageView: ImageView,
    activity: RecentFileActivity,
    cacheKey: String
) {
    try {
        // 先只读取图片尺寸
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(file.absolutePath, options)

        // A set width of 100 px gives a target of 200; wrap or match width (≤ 0) falls back to 96
        // dp, e.g. 288 px at density 3.
        val targetSize = if (imageView.layoutParams.width > 0) {
            imageView.layoutParams.width * 2 // 2倍密度以支持高分辨率屏幕
        } else {
            (96 * activity.resources.displayMetrics.density).toInt()
        }

        val sampleSize = activity.calculateInSampleSize(options, targetSize, targetSize)

        options.apply {
            inJustDecodeBounds = false
            inSampleSize = sampleSize
            inPreferQualityOverSpeed = true // 提高解码质量
        }

        val thumbnail = BitmapFactory.decodeFile(file.absolutePath, options)

        withContext(Dispatchers.Main) {
            // A null result from an unreadable file is skipped silently.
            thumbnail?.let { applyThumbnail(it, imageView, activity, cacheKey) }
        }

    } catch (e: Exception) {
        Log.e("RecentFileActivity", "加载图片缩略图失败: ${file.absolutePath}", e)
    }
}
