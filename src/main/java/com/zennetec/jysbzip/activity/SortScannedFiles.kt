/*
 * Hands the given list to the activity's sortFiles and performs no other work.
 */
package com.zennetec.jysbzip.activity

import com.zennetec.jysbzip.model.FileItem

class SortScannedFiles(
    private val activity: CompressFileActivity,
    private val sortedFiles: List<FileItem>
) {
    fun run() {
        activity.sortFiles(sortedFiles)
    }
}
