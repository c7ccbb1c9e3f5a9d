/*
 * Reports the final count to the progress dialog, then refills fileList with AudioFileItem
 * wrappers of the found files in sortFiles order, and redraws the whole adapter.
 */
package com.zennetec.jysbzip.activity

import java.io.File

/**
 * 应用扫描结果到UI
 */
private suspend fun AudioFileActivity.applyScanResults(finalCount: Int, foundFiles: MutableList<File>) {
    scanProgressDialog?.updateFileCount(finalCount)
    scanProgressDialog?.setCompleted(finalCount)

    fileList.clear()
    fileList.addAll(foundFiles.map { AudioFileActivity.AudioFileItem(it) })
    // Sort a copy, then write it back into fileList
    val sortedList = fileList.toMutableList()
    sortFiles(sortedList)
    fileList.clear()
    fileList.addAll(sortedList)
    adapter.notifyDataSetChanged()
}
