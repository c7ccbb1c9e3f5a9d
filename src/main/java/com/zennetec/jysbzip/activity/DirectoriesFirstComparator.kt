/*
 * Sorts audio file items with directories ahead of plain files.
 */
package com.zennetec.jysbzip.activity

import kotlin.comparisons.compareValues

class DirectoriesFirstComparator : Comparator<AudioFileActivity.AudioFileItem> {
    override fun compare(o1: AudioFileActivity.AudioFileItem, o2: AudioFileActivity.AudioFileItem): Int {
        // Negated flags make directories false, and false sorts before true; two items of the same
        // kind tie.
        return compareValues(!o1.file.isDirectory, !o2.file.isDirectory)
    }
}
