/*
 * Shows the name of the file being scanned in the progress dialog, if one exists.
 */
package com.zennetec.jysbzip.activity

import java.io.File

private fun AudioFileActivity.updateScanStatus(file: File) {
    scanProgressDialog?.updateStatus("正在扫描: ${file.name}")
}
