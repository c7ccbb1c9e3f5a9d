package com.zennetec.jysbzip.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 解压历史记录
 */
@Entity(tableName = "extract_history")
data class ExtractHistory(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val fileName: String,           // 压缩包文件名
    val sourcePath: String,         // 压缩包路径
    val destinationPath: String,    // 解压目录
    val fileSize: Long,             // 压缩包大小
    val extractedSize: Long,        // 解压后大小
    val timestamp: Long,            // 解压时间（毫秒）
    val status: Int,                // 0 成功，1 失败
    val errorMessage: String = ""   // 失败原因
)
