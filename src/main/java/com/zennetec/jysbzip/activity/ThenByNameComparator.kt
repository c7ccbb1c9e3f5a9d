/*
 * Wraps another comparator and breaks its ties by case-insensitive file name.
 */
package com.zennetec.jysbzip.activity

import java.util.Locale
import kotlin.comparisons.compareValues

class ThenByNameComparator(private val thenBy: Comparator<AudioFileActivity.AudioFileItem>) : Comparator<AudioFileActivity.AudioFileItem> {
    override fun compare(o1: AudioFileActivity.AudioFileItem, o2: AudioFileActivity.AudioFileItem): Int {
        // Example: two directories tie under DirectoriesFirstComparator, so the name fallback puts
        // "a" before "B".
        val res = thenBy.compare(o1, o2)
        return when {
            res != 0 -> res
            else -> compareValues(o1.file.name.lowercase(Locale.ROOT), o2.file.name.lowercase(Locale.ROOT))
        }
    }
}
