/*
 * Starts one child coroutine per root directory and waits for all of them. Every scan adds to the
 * same foundFiles list.
 */
package com.zennetec.jysbzip.activity

import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

private suspend fun AudioFileActivity.scanRootDirectories(rootDirsToScan: List<File>, foundFiles: MutableList<File>) = coroutineScope {
    // 并行扫描每个根目录
    rootDirsToScan.map { rootDir ->
        async { scanRootDirectory(rootDir, foundFiles) }
    }.awaitAll()
}
