/*
 * Orders audio file items from oldest to newest by file modification time.
 */
package com.zennetec.jysbzip.activity

import kotlin.comparisons.compareValues

class LastModifiedAscendingComparator : Comparator<AudioFileActivity.AudioFileItem> {
    override fun compare(o1: AudioFileActivity.AudioFileItem, o2: AudioFileActivity.AudioFileItem): Int {
        // lastModified returns 0 for missing or unreadable files, so those items sort first.
        return compareValues(o1.file.lastModified(), o2.file.lastModified())
    }
}
