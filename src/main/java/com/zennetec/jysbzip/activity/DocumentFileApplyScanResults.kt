/*
 * Finishes the progress dialog with the final count, then shows the sorted scan results in the
 * list.
 */
package com.zennetec.jysbzip.activity

import com.zennetec.jysbzip.activity.DocumentFileActivity.DocumentFileItem

private fun DocumentFileActivity.applyScanResults(finalCount: Int, sortedFiles: MutableList<DocumentFileItem>) {
    // With no dialog, both calls are skipped but the list still updates.
    scanProgressDialog?.updateFileCount(finalCount)
    scanProgressDialog?.setCompleted(finalCount)

    fileList.clear()
    fileList.addAll(sortedFiles)
    // Every row may differ, so the whole list is refreshed.
    adapter.notifyDataSetChanged()
}
