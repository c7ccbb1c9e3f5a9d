/*
 * Orders DocumentFileItem entries oldest first by their files' modification times, read from the
 * file system on every comparison. For example, times 1000 and 2000 return -1, and equal times
 * return 0.
 */
package com.zennetec.jysbzip.activity

import com.zennetec.jysbzip.activity.DocumentFileActivity.DocumentFileItem
import java.util.Comparator

private class DocumentLastModifiedAscendingComparator : Comparator<DocumentFileItem> {
    override fun compare(o1: DocumentFileItem, o2: DocumentFileItem): Int {
        val lastModified1 = o1.file.lastModified()
        val lastModified2 = o2.file.lastModified()
        // Explicit comparison avoids overflowing a Long difference into an Int. Missing files
        // report 0, so they come first.
        return if (lastModified1 < lastModified2) -1 else if (lastModified1 > lastModified2) 1 else 0
    }
}
