package com.zennetec.jysbzip.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 压缩历史记录
 */
@Entity(tableName = "compress_history")
data class CompressHistory(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val outputPath: String,         // 压缩包路径
    val outputFileName: String,     // 压缩包文件名
    val format: String,             // zip / 7z / tar / gz / bz2
    val sourceFiles: String,        // 源文件路径的 JSON 数组
    val fileCount: Int,             // 文件数
    val originalSize: Long,         // 原始大小
    val compressedSize: Long,       // 压缩后大小
    @ColumnInfo(name = "timestamp")
    val createTime: Long,           // 压缩时间（毫秒）
    val status: Int,                // 0 成功，1 失败
    val errorMessage: String = ""   // 失败原因
)
