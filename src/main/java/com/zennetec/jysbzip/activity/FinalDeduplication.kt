/*
 * Builds the final scan list in two passes. The first pass keeps one item per path. The second
 * drops any item whose on-disk name, length and modification time match an earlier item. Items
 * whose file no longer exists are dropped silently, while items that throw during the check are
 * kept.
 */
package com.zennetec.jysbzip.activity

import android.util.Log
import com.zennetec.jysbzip.model.FileItem
import java.io.File

class FinalDeduplication(
    private val files: List<FileItem>
) {
    fun run(): ArrayList<FileItem> {
        val originalCount = files.size

        // 1. 首先确保基于路径的唯一性
        val pathMap = LinkedHashMap<String, FileItem>()
        for (item in files) {
            // A repeated path replaces the stored item, but LinkedHashMap keeps that key at its
            // first insertion position.
            pathMap[item.path] = item
        }

        // 2. 基于文件名、大小和修改时间的唯一性检查，不存在的文件被跳过
        val finalList = ArrayList<FileItem>()
        val contentKeys = HashSet<String>()

        for (item in pathMap.values) {
            try {
                val file = File(item.path)
                if (file.exists()) {
                    // Example: two 120-byte files both named a.txt, in different folders and with
                    // equal timestamps, produce the same key, so only the first is kept.
                    val contentKey = "${file.name}_${file.length()}_${file.lastModified()}"

                    if (!contentKeys.contains(contentKey)) {
                        contentKeys.add(contentKey)
                        finalList.add(item)
                    } else {
                        Log.d("CompressFileScan", "最终去重时移除: ${item.path}")
                    }
                }
            } catch (e: Exception) {
                // 出错时保留该项
                finalList.add(item)
            }
        }

        // This count includes both removed duplicates and dropped missing files.
        val removedCount = originalCount - finalList.size
        if (removedCount > 0) {
            Log.d("CompressFileScan", "最终去重过程中移除了 $removedCount 个重复文件")
        }

        return finalList
    }
}
