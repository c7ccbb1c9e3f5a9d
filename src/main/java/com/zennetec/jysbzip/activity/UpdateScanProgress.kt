/*
 * Shows the current result count in the activity's scan progress dialog and does nothing when
 * there is no dialog.
 */
package com.zennetec.jysbzip.activity

import java.io.File

/**
 * 更新扫描进度显示
 */
internal fun updateScanProgress(activity: RecentFileActivity, resultFiles: List<File>) {
    activity.scanProgressDialog?.updateFileCount(resultFiles.size)
}
