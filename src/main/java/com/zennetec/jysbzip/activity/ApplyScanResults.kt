/*
 * Publishes a finished archive scan to the activity: it stores the sorted list, completes the
 * progress dialog, shows the count in the title, updates the adapter, reapplies the filter and
 * closes the dialog.
 */
package com.zennetec.jysbzip.activity

import android.widget.TextView
import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.model.FileItem

class ApplyScanResults(
    private val activity: CompressFileActivity,
    private val sortedFiles: List<FileItem>,
    private val finalCount: Int
) {
    fun run() {
        // toList stores a separate list, so later changes to sortedFiles do not reach
        // allFileItems.
        activity.allFileItems = sortedFiles.toList()
        activity.scanProgressDialog?.updateFileCount(finalCount)
        activity.scanProgressDialog?.setCompleted(finalCount)
        val titleTv = activity.findViewById<TextView>(R.id.title_tv)
        titleTv?.text = "压缩包($finalCount)"
        activity.fileListAdapter.updateData(sortedFiles)
        activity.applyFilter()
        activity.scanProgressDialog?.dismiss()
        activity.scanProgressDialog = null
    }
}
