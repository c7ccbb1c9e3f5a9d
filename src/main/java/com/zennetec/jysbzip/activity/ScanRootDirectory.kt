/*
 * Runs a full scan of one root into foundFiles. The scan is skipped if the coroutine is already
 * cancelled.
 */
package com.zennetec.jysbzip.activity

import java.io.File
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive

internal suspend fun AudioFileActivity.scanRootDirectory(rootDir: File, foundFiles: MutableList<File>) = coroutineScope {
    if (isActive) {
        scanDirectoryFullScan(rootDir, foundFiles)
    }
}
