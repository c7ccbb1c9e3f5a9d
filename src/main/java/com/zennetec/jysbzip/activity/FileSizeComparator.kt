/*
 * Orders file items by their size field, smallest first.
 */
package com.zennetec.jysbzip.activity

import com.zennetec.jysbzip.model.FileItem

class FileSizeComparator : Comparator<FileItem> {
    override fun compare(o1: FileItem, o2: FileItem): Int {
        return compareValues(o1.size, o2.size)
    }
}
