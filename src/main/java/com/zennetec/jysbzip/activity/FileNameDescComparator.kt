/*
 * Orders file items by lowercased name, descending, by swapping the compared arguments.
 */
package com.zennetec.jysbzip.activity

import com.zennetec.jysbzip.model.FileItem

class FileNameDescComparator : Comparator<FileItem> {
    override fun compare(o1: FileItem, o2: FileItem): Int {
        return compareValues(o2.name.lowercase(), o1.name.lowercase())
    }
}
