/*
 * Drops later items whose file has an absolute path already seen, keeping the first of each path
 * in input order.
 */
package com.zennetec.jysbzip.activity

internal fun uniqueFiles(foundFiles: List<DocumentFileActivity.DocumentFileItem>): List<DocumentFileActivity.DocumentFileItem> {
    val seenPaths = HashSet<String>()
    val uniqueFiles = ArrayList<DocumentFileActivity.DocumentFileItem>()
    for (item in foundFiles) {
        if (seenPaths.add(item.file.absolutePath)) {
            uniqueFiles.add(item)
        }
    }
    return uniqueFiles
}
