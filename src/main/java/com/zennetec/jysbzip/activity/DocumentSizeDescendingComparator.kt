/*
 * Orders DocumentFileItem entries largest first. For lengths 10 and 50, size1 is 50 and size2 is
 * 10, so compare returns 1 and the 50-byte entry sorts first.
 */
package com.zennetec.jysbzip.activity

import com.zennetec.jysbzip.activity.DocumentFileActivity.DocumentFileItem
import java.util.Comparator

private class DocumentSizeDescendingComparator : Comparator<DocumentFileItem> {
    override fun compare(o1: DocumentFileItem, o2: DocumentFileItem): Int {
        // Operands are swapped, so the largest files come first.
        val size1 = o2.file.length()
        val size2 = o1.file.length()
        return if (size1 < size2) -1 else if (size1 > size2) 1 else 0
    }
}
