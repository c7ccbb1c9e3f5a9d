/*
 * Forwards a scan's running file count from DocumentFileActivity to its progress dialog.
 */
package com.zennetec.jysbzip.activity

/**
 * Does nothing while scanProgressDialog is null.
 */
internal fun DocumentFileActivity.updateScanFileCount(count: Int) {
    scanProgressDialog?.updateFileCount(count)
}
