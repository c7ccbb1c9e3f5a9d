/*
 * Orders audio file items from Z to A by name, ignoring letter case.
 */
package com.zennetec.jysbzip.activity

import java.util.Locale
import kotlin.comparisons.compareValues

class NameDescendingComparator : Comparator<AudioFileActivity.AudioFileItem> {
    override fun compare(o1: AudioFileActivity.AudioFileItem, o2: AudioFileActivity.AudioFileItem): Int {
        val first = o1.file.name.lowercase(Locale.ROOT)
        val second = o2.file.name.lowercase(Locale.ROOT)
        // Passing the lowercased names in swapped order reverses the ascending result, so "Zoo"
        // comes before "abc".
        return compareValues(second, first)
    }
}
