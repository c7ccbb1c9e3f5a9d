/*
 * Sorts files newest first by swapping the arguments to compareValues; a null file throws at the
 * !! asserts.
 */
package com.zennetec.jysbzip.activity

import java.io.File
import kotlin.comparisons.compareValues

/**
 * 按修改时间降序排序（最新的在前）
 */
internal class StartFullScanComparator : Comparator<File> {

    override fun compare(o1: File?, o2: File?) =
        compareValues(o2!!.lastModified(), o1!!.lastModified())

}
