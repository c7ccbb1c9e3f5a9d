/*
 * Orders audio file items newest first by file modification time.
 */
package com.zennetec.jysbzip.activity

import kotlin.comparisons.compareValues

class LastModifiedDescendingComparator : Comparator<AudioFileActivity.AudioFileItem> {
    override fun compare(o1: AudioFileActivity.AudioFileItem, o2: AudioFileActivity.AudioFileItem): Int {
        // The arguments are swapped to reverse the order, so files reporting 0 sort last.
        return compareValues(o2.file.lastModified(), o1.file.lastModified())
    }
}
