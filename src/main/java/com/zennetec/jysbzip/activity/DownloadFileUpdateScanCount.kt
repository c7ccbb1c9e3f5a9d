/*
 * Shows the scan result count in the progress dialog, if open.
 */
package com.zennetec.jysbzip.activity

import java.io.File

internal fun DownloadFileActivity.updateScanFileCount(resultList: List<File>) {
    scanProgressDialog?.updateFileCount(resultList.size)
}
