/*
 * Sorts list items by file name from A to Z, ignoring letter case.
 */
package com.zennetec.jysbzip.activity

import com.zennetec.jysbzip.activity.DocumentFileActivity.DocumentFileItem
import java.util.Comparator

private class FileNameAscendingComparator : Comparator<DocumentFileItem> {
    override fun compare(o1: DocumentFileItem, o2: DocumentFileItem): Int {
        // Without lowercasing, "Zeta" would sort before "alpha", because uppercase letters have
        // lower character codes.
        val name1 = o1.file.name.lowercase()
        val name2 = o2.file.name.lowercase()
        return name1.compareTo(name2)
    }
}
