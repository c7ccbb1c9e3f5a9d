/*
 * Scans a batch of directories in parallel. It launches one IO coroutine per directory, each
 * passing the shared result list to the activity's scanDirectoryParallel, and returns only after
 * all of them finish. A coroutine that starts after isScanning has turned false skips its
 * directory.
 */
package com.zennetec.jysbzip.activity

import android.util.Log
import com.zennetec.jysbzip.model.FileItem
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class ScanChunk(
    private val chunk: List<File>,
    private val activity: CompressFileActivity,
    private val resultFiles: List<FileItem>
) {
    suspend fun run() {
        coroutineScope {
            val deferredList = chunk.map { dir ->
                async(Dispatchers.IO) {
                    if (!activity.isScanning) return@async
                    try {
                        activity.scanDirectoryParallel(dir, resultFiles)
                    } catch (e: Exception) {
                        // The failure is logged and swallowed, so sibling coroutines and the
                        // enclosing scope keep running.
                        Log.e("CompressFileScan", "扫描子目录失败: ${dir.absolutePath}", e)
                    }
                }
            }
            deferredList.awaitAll()
        }
    }
}
