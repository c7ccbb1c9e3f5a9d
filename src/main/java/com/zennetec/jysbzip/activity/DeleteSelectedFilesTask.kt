/*
 * Deletes each selected entry from disk and counts how many succeed and fail. It then switches to
 * the main thread to show a toast with both counts, start a rescan if anything was deleted, and
 * leave selection mode. The deletion loop runs on the caller's dispatcher; only the final block is
 * forced onto the main thread.
 */
package com.zennetec.jysbzip.activity

import android.util.Log
import android.widget.Toast
import com.zennetec.jysbzip.model.FileItem
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteSelectedFilesTask(
    private val selectedItems: List<FileItem>,
    private val activity: CompressFileActivity
) {
    suspend fun run() {
        var successCount = 0
        var failCount = 0

        for (item in selectedItems) {
            try {
                val file = File(item.path)
                if (file.exists()) {
                    // The choice between recursive and single deletion follows the item's
                    // isDirectory flag, not what is actually on disk.
                    val deleted = if (item.isDirectory) {
                        file.deleteRecursively()
                    } else {
                        file.delete()
                    }

                    if (deleted) {
                        successCount++
                    } else {
                        failCount++
                    }
                } else {
                    // 文件已不存在，也算删除成功
                    successCount++
                }
            } catch (e: Exception) {
                // An exception marks only this item as failed, and the loop goes on to the next
                // item.
                Log.e("CompressFile", "删除文件出错: ${e.message}")
                failCount++
            }
        }

        withContext(Dispatchers.Main) {
            val message = "删除完成: 成功${successCount}个, 失败${failCount}个"
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()

            // When nothing was deleted, the current list is kept without a rescan.
            if (successCount > 0) {
                // 重新扫描文件
                activity.checkPermissionsAndStartScan()
            }

            activity.exitSelectionMode()
        }
    }
}
