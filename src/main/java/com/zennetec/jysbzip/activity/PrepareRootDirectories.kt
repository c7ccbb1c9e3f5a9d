/*
 * Builds the list of storage roots to scan. The external storage root is always included. The
 * public Music and Downloads folders are added only when they exist as directories. Duplicate
 * absolute paths are dropped, keeping the first occurrence, so the order stays root, Music,
 * Downloads.
 */
package com.zennetec.jysbzip.activity

import android.os.Environment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun prepareRootDirectories(): List<File> {
    // The existence checks touch the disk, so they run on Dispatchers.IO.
    return withContext(Dispatchers.IO) {
        val roots = mutableListOf<File>()

        // 外部存储根目录
        roots.add(Environment.getExternalStorageDirectory())

        // 标准目录，仅在存在时加入
        val musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
        if (musicDir.exists() && musicDir.isDirectory) {
            roots.add(musicDir)
        }
        val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        if (downloadDir.exists() && downloadDir.isDirectory) {
            roots.add(downloadDir)
        }

        // 按绝对路径去重
        roots.distinctBy {
            it.absolutePath
        }
    }
}
