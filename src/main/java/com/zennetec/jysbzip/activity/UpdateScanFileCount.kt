/*
 * Forwards the scanned file count to the progress dialog; does nothing when scanProgressDialog is
 * null.
 */
package com.zennetec.jysbzip.activity

internal fun AudioFileActivity.updateScanFileCount(count: Int) {
    scanProgressDialog?.updateFileCount(count)
}
