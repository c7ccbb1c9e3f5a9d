/*
 * Suspending wrapper that passes rootDir, the result list and the cutoff time to the activity's
 * scanDirectoryForRecentFiles.
 */
package com.zennetec.jysbzip.activity

import java.io.File

/**
 * 使用全面扫描
 */
internal suspend fun scanFullDirectory(
    activity: RecentFileActivity,
    rootDir: File,
    recentFiles: MutableList<File>,
    thirtyDaysAgo: Long
) {
    activity.scanDirectoryForRecentFiles(rootDir, recentFiles, thirtyDaysAgo)
}
