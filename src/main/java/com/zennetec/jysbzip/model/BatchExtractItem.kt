/*
 * Tracks one archive in a batch extraction: its target path, its Status and counters that are
 * updated in place during extraction. It also builds the status and progress text shown for that
 * archive.
 */
package com.zennetec.jysbzip.model

/**
 * 批量解压项
 */
data class BatchExtractItem(
    val fileItem: FileItem,
    var extractPath: String,
    var status: Status,
    var progress: Int = 0,
    var currentEntry: String = "",
    var totalEntries: Int = 0,
    var extractedEntries: Int = 0,
    var errorMessage: String = ""
) {
    enum class Status {
        PENDING,    // 等待解压
        EXTRACTING, // 解压中
        COMPLETED,  // 解压完成
        FAILED      // 解压失败
    }

    /**
     * The extracting and failed texts append currentEntry or errorMessage, which are empty by
     * default.
     */
    fun getStatusText(): String {
        return when (status) {
            Status.PENDING -> "等待解压"
            Status.EXTRACTING -> "正在解压: $currentEntry"
            Status.COMPLETED -> "解压完成"
            Status.FAILED -> "解压失败: $errorMessage"
        }
    }

    fun getProgressText(): String {
        return when (status) {
            Status.PENDING -> "等待中"
            // For example, 3 of 12 entries at 25 gives "3/12 (25%)". While totalEntries is still
            // 0, a preparing message is shown instead.
            Status.EXTRACTING -> if (totalEntries > 0) "$extractedEntries/$totalEntries ($progress%)" else "准备解压..."
            Status.COMPLETED -> "已完成"
            Status.FAILED -> "失败"
        }
    }
}
