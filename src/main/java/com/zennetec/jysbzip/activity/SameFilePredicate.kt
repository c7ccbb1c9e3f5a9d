/*
 * Matches an audio file item whose absolute path equals the given file's absolute path.
 */
package com.zennetec.jysbzip.activity

import java.io.File

class SameFilePredicate(private val file: File) : (AudioFileActivity.AudioFileItem) -> Boolean {
    override fun invoke(it: AudioFileActivity.AudioFileItem): Boolean = it.file.absolutePath == file.absolutePath
}
