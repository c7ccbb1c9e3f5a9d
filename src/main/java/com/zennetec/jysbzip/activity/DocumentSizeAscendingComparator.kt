/*
 * Orders DocumentFileItem entries smallest first by file length, read from the file system on
 * every comparison; equal lengths return 0.
 */
package com.zennetec.jysbzip.activity

import com.zennetec.jysbzip.activity.DocumentFileActivity.DocumentFileItem
import java.util.Comparator

private class DocumentSizeAscendingComparator : Comparator<DocumentFileItem> {
    override fun compare(o1: DocumentFileItem, o2: DocumentFileItem): Int {
        val size1 = o1.file.length()
        val size2 = o2.file.length()
        // Missing files report length 0, so they sort with empty files.
        return if (size1 < size2) -1 else if (size1 > size2) 1 else 0
    }
}
