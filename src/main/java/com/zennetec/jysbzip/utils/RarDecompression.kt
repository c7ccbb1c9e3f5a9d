/*
 * Extracts a RAR archive by calling JunRar's static Junrar.extract(File, File) through reflection,
 * so there is no compile-time reference to that library and its absence is reported at run time.
 * On the IO dispatcher it checks for the class, posts onStart and one coarse onProgress, and runs
 * the extraction. It then fills the path list by scanning outputDir with
 * DecompressionUtils.collectExtractedFiles before posting onSuccess. Every callback is posted to
 * the main looper, and each failure path posts one onError.
 */
package com.zennetec.jysbzip.utils

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.zennetec.jysbzip.utils.DecompressionUtils.DecompressionCallback

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 解压RAR格式文件
 * 
 * @param rarFile RAR文件
 * @param outputDir 输出目录
 * @param callback 解压回调
 */
internal suspend fun decompressRar(
    rarFile: File,
    outputDir: File,
    callback: DecompressionCallback
) = withContext(Dispatchers.IO) {
    val extractedFiles = mutableListOf<String>()
    
    try {
        // 检查是否可以使用JunRar
        try {
            Class.forName("com.github.junrar.Junrar")
        } catch (e: ClassNotFoundException) {
            Handler(Looper.getMainLooper()).post {
                callback.onError("解压RAR文件需要JunRar库支持，请在build.gradle中添加依赖: implementation 'com.github.junrar:junrar:7.5.3'", null)
            }
            // Returns before onStart is posted, so the caller receives only this onError.
            return@withContext
        }
        
        Handler(Looper.getMainLooper()).post {
            callback.onStart(1) // 设置一个总项目计数
        }
        
        // 通过反射调用JunRar解压
        try {
            // getMethod matches a public method with exactly two File parameters; if there is none
            // it throws NoSuchMethodException, whose cause is null, so the catch below reports its
            // own message.
            val junrarExtractMethod = Class.forName("com.github.junrar.Junrar")
                                        .getMethod("extract", File::class.java, File::class.java)
            
            Handler(Looper.getMainLooper()).post {
                // Index 0 of 1 is the only progress report, because the single extract call gives
                // no per-entry feedback here.
                callback.onProgress("正在解压RAR文件...", 0, 1)
            }
            
            // Method.invoke wraps anything extract throws in InvocationTargetException, whose own
            // message is null; the catch below reports the cause, by its message or, as JunRar's
            // header errors carry none, by its class name.
            junrarExtractMethod.invoke(null, rarFile, outputDir)
            
            // 收集所有解压的文件
            DecompressionUtils.collectExtractedFiles(outputDir, extractedFiles)
            
            Handler(Looper.getMainLooper()).post {
                callback.onSuccess(outputDir.absolutePath, extractedFiles)
            }
        } catch (e: Exception) {
            Log.e("DecompressionUtils", "解压RAR文件失败", e)
            
            Handler(Looper.getMainLooper()).post {
                callback.onError("解压RAR文件失败: ${(e.cause ?: e).let { it.message ?: it.javaClass.simpleName }}", e)
            }
        }
    } catch (e: Exception) {
        Log.e("DecompressionUtils", "解压RAR文件准备失败", e)
        
        Handler(Looper.getMainLooper()).post {
            callback.onError("解压RAR文件准备失败: ${e.message}", e)
        }
    }
}
