/*
 * Orders audio file items largest first by swapping the length arguments.
 */
package com.zennetec.jysbzip.activity

import kotlin.comparisons.compareValues

class SizeDescendingComparator : Comparator<AudioFileActivity.AudioFileItem> {
    override fun compare(o1: AudioFileActivity.AudioFileItem, o2: AudioFileActivity.AudioFileItem): Int {
        return compareValues(o2.file.length(), o1.file.length())
    }
}
