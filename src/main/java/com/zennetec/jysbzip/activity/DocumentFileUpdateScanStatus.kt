/*
 * Shows the name of the file being scanned, after a fixed prefix, as the progress dialog's status
 * line.
 */
package com.zennetec.jysbzip.activity

import java.io.File

/**
 * Does nothing while scanProgressDialog is null.
 */
internal fun DocumentFileActivity.updateScanStatus(file: File) {
    scanProgressDialog?.updateStatus("正在扫描: ${file.name}")
}
