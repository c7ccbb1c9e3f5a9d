/*
 * Keeps a JSON list of imported FileItem records in a private SharedPreferences file, next to a
 * directory under the app's files dir. Each read parses the JSON with Gson and drops records whose
 * path no longer exists. Add and remove read that filtered list, change it and write it back, so
 * each write also prunes missing files. The remove operations also delete the files on disk.
 */
package com.zennetec.jysbzip.utils

import android.content.Context
import com.zennetec.jysbzip.model.FileItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

/**
 * 导入文件管理器
 */
object ImportedFilesManager {
    private const val IMPORTED_FILES_PREF = "imported_files_pref"
    private const val IMPORTED_FILES_KEY = "imported_files_list"

    /**
     * 获取导入文件的存储目录
     */
    fun getImportedFilesDir(context: Context): File {
        // The directory is created if absent, so callers can write into the returned path.
        val dir = File(context.filesDir, "imported_files")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * 添加导入的文件到列表
     */
    fun addImportedFiles(context: Context, files: List<FileItem>) {
        val currentFiles = getImportedFiles(context).toMutableList()
        
        // 避免重复添加相同文件
        files.forEach { file ->
            if (!currentFiles.any { it.path == file.path }) {
                currentFiles.add(file)
            }
        }
        
        saveImportedFiles(context, currentFiles)
    }

    /**
     * 获取已导入的文件列表
     */
    fun getImportedFiles(context: Context): List<FileItem> {
        val prefs = context.getSharedPreferences(IMPORTED_FILES_PREF, Context.MODE_PRIVATE)
        val jsonStr = prefs.getString(IMPORTED_FILES_KEY, null)
        
        // A missing key means nothing has been imported yet, so the result is an empty list.
        return if (jsonStr == null) {
            emptyList()
        } else {
            val type = object : TypeToken<List<FileItem>>() {}.type
            val files: List<FileItem> = Gson().fromJson(jsonStr, type)
            // 过滤掉不存在的文件
            files.filter { File(it.path).exists() }
        }
    }

    /**
     * 保存导入的文件列表
     */
    private fun saveImportedFiles(context: Context, files: List<FileItem>) {
        val jsonStr = Gson().toJson(files)
        val prefs = context.getSharedPreferences(IMPORTED_FILES_PREF, Context.MODE_PRIVATE)
        prefs.edit().putString(IMPORTED_FILES_KEY, jsonStr).apply()
    }

    /**
     * 移除导入的文件（物理删除和SharedPreferences删除）
     */
    fun removeImportedFile(context: Context, filePath: String) {
        // 从SharedPreferences中删除
        val currentFiles = getImportedFiles(context).toMutableList()
        // Matching uses the exact path string.
        currentFiles.removeAll { it.path == filePath }
        saveImportedFiles(context, currentFiles)
        
        // 物理删除文件
        val file = File(filePath)
        if (file.exists()) {
            // The file is deleted even if its path was not in the stored list.
            file.delete()
        }
    }

    /**
     * 移除多个导入的文件（物理删除和SharedPreferences删除）
     */
    fun removeImportedFiles(context: Context, files: List<FileItem>) {
        // 从SharedPreferences中删除
        val currentFiles = getImportedFiles(context).toMutableList()
        val pathsToRemove = files.map { it.path }
        // One pass removes every record whose path appears among the given files.
        currentFiles.removeAll { pathsToRemove.contains(it.path) }
        saveImportedFiles(context, currentFiles)
        
        // 物理删除文件
        pathsToRemove.forEach { path ->
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
        }
    }
}
