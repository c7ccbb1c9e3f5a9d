package com.zennetec.jysbzip.activity

/**
 * Passes the scanned file count to the progress dialog, and does nothing when no dialog exists.
 */
class ScanProgressUpdate(
    private val activity: CompressFileActivity,
    private val count: Int
) {
    fun run() {
        activity.scanProgressDialog?.updateFileCount(count)
    }
}
