/*
 * Builds content URIs for files through the FileProvider whose authority is the package name plus
 * ".fileprovider", and looks up a file's MIME type from its lowercased extension.
 */
package com.zennetec.jysbzip.utils

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

/**
 * FileProvider 工具类
 */
object FileProviderUtils {

    /**
     * 获取文件的 content:// URI（清单中声明的 FileProvider）
     */
    fun getUriForFile(context: Context, file: File): Uri {
        return FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    }

    /**
     * 根据扩展名获取 MIME 类型，未知时为通配类型
     */
    fun getMimeType(file: File): String {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
    }
}
