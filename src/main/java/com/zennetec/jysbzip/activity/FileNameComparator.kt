/*
 * Orders file items by name, ascending, ignoring case by comparing lowercased names.
 */
package com.zennetec.jysbzip.activity

import com.zennetec.jysbzip.model.FileItem

class FileNameComparator : Comparator<FileItem> {
    override fun compare(o1: FileItem, o2: FileItem): Int {
        return compareValues(o1.name.lowercase(), o2.name.lowercase())
    }
}
