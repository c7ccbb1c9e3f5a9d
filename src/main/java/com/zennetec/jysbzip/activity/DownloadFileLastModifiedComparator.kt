/*
 * Orders files newest first by comparing f2's last-modified time against f1's.
 */
package com.zennetec.jysbzip.activity

import java.io.File

internal class DownloadFileLastModifiedComparator : Comparator<File> {
    override fun compare(f1: File, f2: File): Int {
        return f2.lastModified().compareTo(f1.lastModified())
    }
}
