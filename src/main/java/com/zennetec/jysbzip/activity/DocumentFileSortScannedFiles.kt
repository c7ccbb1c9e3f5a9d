/*
 * Adds a private DocumentFileActivity extension that hands a mutable list of DocumentFileItem to
 * the activity's own sortFiles and returns nothing.
 */
package com.zennetec.jysbzip.activity

import com.zennetec.jysbzip.activity.DocumentFileActivity.DocumentFileItem

/**
 * Passes the caller's list straight to sortFiles.
 */
private fun DocumentFileActivity.sortScannedFiles(sortedFiles: MutableList<DocumentFileItem>) {
    sortFiles(sortedFiles)
}
