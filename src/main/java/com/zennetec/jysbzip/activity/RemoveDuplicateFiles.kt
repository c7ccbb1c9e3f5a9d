/*
 * Removes repeated absolute paths from foundFiles in place, keeping the first file for each path
 * and logging each drop.
 */
package com.zennetec.jysbzip.activity

import android.util.Log
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * 去重文件
 */
private suspend fun CoroutineScope.removeDuplicateFiles(foundFiles: MutableList<File>): Boolean {
    val originalSize = foundFiles.size
    val uniquePaths = HashSet<String>()
    val uniqueFiles = mutableListOf<File>()
    
    foundFiles.forEach { file ->
        if (uniquePaths.add(file.absolutePath)) {
            uniqueFiles.add(file)
        } else {
            Log.d("AudioFileScan", "最终去重过程中移除重复文件: ${file.absolutePath}")
        }
    }
    
    val removedCount = originalSize - uniqueFiles.size
    if (removedCount > 0) {
        Log.d("AudioFileScan", "最终去重过程中移除了 $removedCount 个重复文件")
    }
    
    foundFiles.clear()

    // The result is true unless the list ends up empty, which happens only for an empty input.
    return foundFiles.addAll(uniqueFiles)
}
