/*
 * Builds a predicate matching items whose file shares this absolute path.
 */
package com.zennetec.jysbzip.activity

import java.io.File

internal fun downloadFileMatcher(file: File): (DownloadFileActivity.DownloadFileItem) -> Boolean {
    return { it.file.absolutePath == file.absolutePath }
}
