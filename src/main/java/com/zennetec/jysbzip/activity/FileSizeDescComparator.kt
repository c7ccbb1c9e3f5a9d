/*
 * Orders file items by size, largest first, by swapping the arguments.
 */
package com.zennetec.jysbzip.activity

import com.zennetec.jysbzip.model.FileItem

class FileSizeDescComparator : Comparator<FileItem> {
    override fun compare(o1: FileItem, o2: FileItem): Int {
        return compareValues(o2.size, o1.size)
    }
}
