/*
 * Completes a DownloadFileActivity scan: appends the items, refreshes the adapter and count
 * display, starts thumbnail loading, then shows completion for 1.5 seconds before dismissing the
 * dialog and clearing isScanning.
 */
package com.zennetec.jysbzip.activity

import android.widget.Toast
import java.io.File

internal suspend fun DownloadFileActivity.finishLoading(
    downloadItems: List<DownloadFileActivity.DownloadFileItem>,
    allFiles: List<File>,
    scannedDirs: Set<String>,
) {
    fileList.addAll(downloadItems)
    adapter.notifyDataSetChanged()

    updateFileCountDisplay(allFiles.size, scannedDirs.size)

    loadThumbnails()

    // 显示完成状态
    scanProgressDialog?.updateStatus("扫描完成")
    scanProgressDialog?.setCompleted(allFiles.size)

    // 延迟关闭对话框
    kotlinx.coroutines.delay(1500)
    scanProgressDialog?.dismiss()
    scanProgressDialog = null
    isScanning = false

    Toast.makeText(this, "扫描完成，共找到 ${allFiles.size} 个文件", Toast.LENGTH_SHORT).show()
}
