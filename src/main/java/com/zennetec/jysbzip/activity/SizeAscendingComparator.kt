/*
 * Orders audio file items smallest first by byte length; missing files report 0 and sort first.
 */
package com.zennetec.jysbzip.activity

import kotlin.comparisons.compareValues

class SizeAscendingComparator : Comparator<AudioFileActivity.AudioFileItem> {
    override fun compare(o1: AudioFileActivity.AudioFileItem, o2: AudioFileActivity.AudioFileItem): Int {
        return compareValues(o1.file.length(), o2.file.length())
    }
}
