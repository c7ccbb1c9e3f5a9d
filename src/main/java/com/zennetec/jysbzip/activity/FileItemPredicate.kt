/*
 * Matches a list item whose file has the same absolute path as the given file.
 */
package com.zennetec.jysbzip.activity

import com.zennetec.jysbzip.activity.DocumentFileActivity.DocumentFileItem
import java.io.File

private class FileItemPredicate(private val file: File) : (DocumentFileItem) -> Boolean {
    override fun invoke(item: DocumentFileItem): Boolean {
        return item.file.absolutePath == file.absolutePath
    }
}
