/*
 * Compares items by parsing their lastModified strings with the supplied format, latest first. If
 * either string fails to parse, the pair counts as equal and 0 is returned.
 */
package com.zennetec.jysbzip.activity

import com.zennetec.jysbzip.model.FileItem
import java.text.SimpleDateFormat

class LastModifiedDescComparator(
    private val dateFormat: SimpleDateFormat
) : (FileItem, FileItem) -> Int {
    override fun invoke(p1: FileItem, p2: FileItem): Int {
        return try {
            val date1 = dateFormat.parse(p1.lastModified)
            val date2 = dateFormat.parse(p2.lastModified)
            date2.compareTo(date1)
        } catch (e: Exception) {
            0
        }
    }
}
