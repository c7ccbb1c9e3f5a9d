/*
 * Merges newly scanned items into the adapter's current list, skipping any item whose path is
 * already present, then re-sorts the list and pushes it back. When no new item remains, the
 * adapter is left untouched.
 */
package com.zennetec.jysbzip.activity

import com.zennetec.jysbzip.model.FileItem

class ScanDirectoryMerge(
    private val activity: CompressFileActivity,
    private val newItems: List<FileItem>
) {
    fun run() {
        val currentItems = activity.fileListAdapter.getItems().toMutableList()
        // Each new item is checked against every current item, so the cost grows with the product
        // of both list sizes.
        val uniqueNewItems = newItems.filter { newItem ->
            currentItems.none { it.path == newItem.path }
        }

        if (uniqueNewItems.isNotEmpty()) {
            currentItems.addAll(uniqueNewItems)
            activity.sortFiles(currentItems)
            activity.fileListAdapter.updateData(currentItems)
        }
    }
}
