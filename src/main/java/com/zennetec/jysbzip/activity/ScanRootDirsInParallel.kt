/*
 * Scans several root folders at the same time for CompressFileActivity, one async child per
 * folder, and suspends until all of them finish. Every child passes the same foundFiles list to
 * activity.scanDirectoryParallel, which does the actual scanning.
 */
package com.zennetec.jysbzip.activity

import com.zennetec.jysbzip.model.FileItem
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive

class ScanRootDirsInParallel(
    private val rootDirsToScan: List<File>,
    private val activity: CompressFileActivity,
    private val foundFiles: List<FileItem>
) {
    suspend fun run() {
        // Scans all roots at once and returns when all finish; unlike ScanChunk, one failure
        // cancels the rest.
        coroutineScope {
            rootDirsToScan.map { dir ->
                async {
                    // A task cancelled before it starts skips its root.
                    if (isActive) {
                        activity.scanDirectoryParallel(dir, foundFiles)
                    }
                }
            }.awaitAll()
        }
    }
}
