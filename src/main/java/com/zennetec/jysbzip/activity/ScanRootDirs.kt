package com.zennetec.jysbzip.activity

import com.zennetec.jysbzip.activity.DocumentFileActivity.DocumentFileItem
import java.io.File

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive

// Scans every root directory in parallel and waits until all scans are done
private suspend fun DocumentFileActivity.scanRootDirs(rootDirsToScan: List<File>, foundFiles: MutableList<DocumentFileItem>) = coroutineScope {
    // One child per root. coroutineScope returns only after every child finishes, and a failure
    // cancels the rest. An empty list returns at once.
    rootDirsToScan.map { rootDir ->
        async {
            // Skips the scan if the scope was cancelled before this child started.
            if (isActive) {
                // Every child adds to the same foundFiles list.
                scanDirectoryFullScan(rootDir, foundFiles)
            }
        }
    }.awaitAll()
}
