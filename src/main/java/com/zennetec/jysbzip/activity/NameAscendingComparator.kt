/*
 * Orders audio file items from A to Z by name, ignoring letter case.
 */
package com.zennetec.jysbzip.activity

import java.util.Locale
import kotlin.comparisons.compareValues

class NameAscendingComparator : Comparator<AudioFileActivity.AudioFileItem> {
    override fun compare(o1: AudioFileActivity.AudioFileItem, o2: AudioFileActivity.AudioFileItem): Int {
        // Lowercasing with Locale.ROOT keeps the result independent of the device language, so
        // "b.mp3" and "B.mp3" tie.
        val first = o1.file.name.lowercase(Locale.ROOT)
        val second = o2.file.name.lowercase(Locale.ROOT)
        return compareValues(first, second)
    }
}
