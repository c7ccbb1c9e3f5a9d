/*
 * Sorts list items by file name from Z to A, ignoring letter case.
 */
package com.zennetec.jysbzip.activity

import com.zennetec.jysbzip.activity.DocumentFileActivity.DocumentFileItem
import java.util.Comparator

private class FileNameDescendingComparator : Comparator<DocumentFileItem> {
    override fun compare(o1: DocumentFileItem, o2: DocumentFileItem): Int {
        // Names are taken from o2 before o1, so comparing a.txt with b.txt gives a positive result
        // and b.txt comes first.
        val name1 = o2.file.name.lowercase()
        val name2 = o1.file.name.lowercase()
        return name1.compareTo(name2)
    }
}
