/*
 * Lists the stored compression history and lets the user inspect or delete each record.
 * onViewCreated gets the database, builds the list adapter and then observes the DAO's LiveData.
 * Each emission switches between the loading, empty and list views. Tapping a row or its more
 * button opens a popup whose two actions either show the output path with its source files or
 * delete the record on a background dispatcher. openHistoryItem, openDirectory and
 * openCompressedFile try a chain of intents to open an output's folder or archive, ending in a
 * dialog that offers to copy the path.
 */
package com.zennetec.jysbzip.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.activity.MainActivity
import com.zennetec.jysbzip.adapter.CompressHistoryAdapter
import com.zennetec.jysbzip.databinding.FragmentYsHistoryBinding
import com.zennetec.jysbzip.db.AppDatabase
import com.zennetec.jysbzip.model.CompressHistory

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray

class YsHistoryFragment : Fragment() {
    /**
     * Assigned in onCreateView; any use before that throws UninitializedPropertyAccessException,
     * so every view helper here assumes the view exists.
     */
    private lateinit var binding: FragmentYsHistoryBinding
    /**
     * Assigned in onViewCreated before anything reads it; the delete coroutine also reads it.
     */
    lateinit var db: AppDatabase
    /**
     * Created in setupRecyclerView, which must run before loadHistoryData because the observer
     * calls submitList on it.
     */
    private lateinit var adapter: CompressHistoryAdapter

    companion object {

        /**
         * Delegates to MainActivity with the YS page, so callers open this tab through the main
         * screen.
         */
        fun forward(context: Context) {
            // 标签页不是Activity，打开主页并切到该标签
            MainActivity.forward(context, MainActivity.HomePages.YS)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        binding = FragmentYsHistoryBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: db must exist before loadHistoryData queries it, and the adapter must
        // exist before the first emission reaches it.
        db = AppDatabase.getInstance(requireContext())
        setupRecyclerView()
        loadHistoryData()
    }

    private fun setupRecyclerView() {
        // Both callbacks end in the same popup. The row click has no view of its own, so it looks
        // up the row whose tag equals the record; if none matches, the click does nothing.
        adapter = CompressHistoryAdapter(
            onItemClick = { history ->
                // 通过 tag 找到该记录对应的条目视图
                val itemView = binding.recyclerView.findViewWithTag<View>(history)
                if (itemView != null) {
                    showPopupMenu(history, itemView)
                }
            },
            onMoreClick = { history, view ->
                showPopupMenu(history, view)
            }
        )

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // Qualified with the fragment label because inside apply a bare adapter would name the
            // RecyclerView's own property.
            adapter = this@YsHistoryFragment.adapter
        }
    }

    private fun loadHistoryData() {
        // The loading view stays up until the first emission arrives.
        showLoading(true)

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed. The block runs
        // again on every change, including after deleteHistoryItem removes a row. For example, an
        // emission of 0 records shows emptyView and hides the list.
        db.compressHistoryDao().getAllHistory().observe(viewLifecycleOwner) { historyList ->
            showLoading(false)
            adapter.submitList(historyList)

            if (historyList.isEmpty()) {
                binding.emptyView.visibility = View.VISIBLE
                binding.recyclerView.visibility = View.GONE
            } else {
                binding.emptyView.visibility = View.GONE
                binding.recyclerView.visibility = View.VISIBLE
            }
        }
    }

    private fun showLoading(show: Boolean) {
        // Hiding only removes the spinner; the caller then decides between the empty view and the
        // list.
        binding.loadingView.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            binding.recyclerView.visibility = View.GONE
            binding.emptyView.visibility = View.GONE
        }
    }

    // 依次尝试多种方式打开目录
    private fun openDirectory(directory: File) {
        // The outer catch turns any unexpected failure into a toast carrying the exception
        // message.
        try {
            if (directory.exists() && directory.isDirectory) {
                Log.d("YsHistoryFragment", "Trying to open directory: ${directory.absolutePath}")

                // 直接使用目录URI打开（不使用FileProvider）
                val intent = Intent(Intent.ACTION_VIEW)
                    .setDataAndType(
                        Uri.parse(directory.absolutePath),
                        "resource/folder"
                    )
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addCategory(Intent.CATEGORY_DEFAULT)

                try {
                    // 没有应用能打开目录时抛出异常，再尝试后面的方法（空的选择器不会抛出）
                    startActivity(intent)
                    // Each attempt returns on success, so later fallbacks run only after earlier
                    // ones throw or are skipped.
                    return
                } catch (e: Exception) {
                    Log.e("YsHistoryFragment", "Error with view intent", e)
                }

                // 尝试使用系统的存储框架
                try {
                    // 针对外部存储，转换为对应的文档 URI
                    val dirPath = directory.absolutePath
                    // Only paths under the primary shared storage root get a document URI. For
                    // example, /storage/emulated/0/Download/zips gives relativePath Download/zips
                    // and the URI ends in primary:Download/zips.
                    val treeUri = if (dirPath.startsWith("/storage/emulated/0/")) {
                        val relativePath = dirPath.substring("/storage/emulated/0/".length)
                        Uri.parse("content://com.android.externalstorage.documents/document/primary:$relativePath")
                    } else {
                        null
                    }
                    // Any other path leaves treeUri null and falls through to the package list
                    // without an attempt.
                    if (treeUri != null) {
                        val storageIntent =
                            Intent(Intent.ACTION_VIEW).setDataAndType(
                                treeUri,
                                DocumentsContract.Document.MIME_TYPE_DIR
                            )
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                        startActivity(storageIntent)
                        return
                    }
                } catch (e: Exception) {
                    Log.e("YsHistoryFragment", "Error with storage framework", e)
                }

                // 如果前面的方法都不成功，尝试使用第三方文件管理器
                val fileManagers = listOf(
                    "com.google.android.documentsui",
                    "com.android.documentsui",
                    "com.miui.fileexplorer",
                    "com.huawei.filemanager",
                    "com.sec.android.app.myfiles",
                    "com.coloros.filemanager",
                    "com.android.fileexplorer"
                )

                // Packages are tried in list order. getLaunchIntentForPackage returns null when a
                // package has no launchable activity, so the loop moves on. The first match is
                // launched with the directory passed only as a file_path extra.
                for (packageName in fileManagers) {
                    try {
                        val launchIntent =
                            requireContext().packageManager.getLaunchIntentForPackage(packageName)
                        if (launchIntent != null) {
                            launchIntent.putExtra("file_path", directory.absolutePath)
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(launchIntent)
                            return
                        }
                    } catch (e: Exception) {
                        Log.e("YsHistoryFragment", "Error with package $packageName", e)
                    }
                }

                // 最后的方案：显示目录路径，让用户手动导航
                AlertDialog.Builder(requireContext())
                    .setTitle("无法自动打开目录")
                    .setMessage("无法自动打开目录，请手动浏览以下路径：\n\n${directory.absolutePath}")
                    .setPositiveButton("复制路径") { _, _ ->
                        val clipboard =
                            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // This copy button repeats copyToClipboard inline, with its own label and
                        // toast text.
                        val clip = ClipData.newPlainText("目录路径", directory.absolutePath)
                        clipboard.setPrimaryClip(clip)
                        Toast.makeText(requireContext(), "路径已复制到剪贴板", Toast.LENGTH_SHORT)
                            .show()
                    }
                    .setNegativeButton("确定", null)
                    .show()
            } else {
                // Also reached when the path exists but is a regular file.
                Toast.makeText(requireContext(), "目录不存在", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Log.e("YsHistoryFragment", "Failed to open directory", e)
            Toast.makeText(requireContext(), "无法打开目录: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    // 打开输出文件所在的目录
    private fun openHistoryItem(history: CompressHistory) {
        // A missing archive stops here with a toast, so neither opener runs.
        val outputFile = File(history.outputPath)
        if (!outputFile.exists()) {
            Toast.makeText(requireContext(), "压缩文件已不存在", Toast.LENGTH_SHORT).show()
            return
        }

        // 获取文件所在的目录
        val parentDir = outputFile.parentFile
        // parentFile is null for a bare name with no directory part. That case, or a parent that
        // is gone, falls back to opening the archive itself.
        if (parentDir?.exists() == true) {
            // 打开所在文件夹
            openDirectory(parentDir)
        } else {
            // 如果无法打开所在文件夹，则尝试直接打开文件
            openCompressedFile(outputFile)
        }
    }

    // 尝试打开压缩文件
    private fun openCompressedFile(file: File) {
        try {
            // Checked again because this method may also be called on its own, outside
            // openHistoryItem.
            if (!file.exists()) {
                showFriendlyDialog(
                    "文件不存在",
                    "无法找到文件: ${file.name}",
                    isError = true
                )
                return
            }

            val intent = Intent(Intent.ACTION_VIEW)
            val uri = try {
                // The authority is the package name plus ".fileprovider", the provider declared
                // in the manifest. FileProvider throws for files outside its
                // configured paths, and that case ends here with a dialog that shows the path.
                FileProvider.getUriForFile(
                    requireContext(),
                    "${requireContext().applicationContext.packageName}.fileprovider",
                    file
                )
            } catch (e: Exception) {
                Log.e("YsHistoryFragment", "Error creating URI with FileProvider", e)
                showFriendlyDialog(
                    "无法访问文件",
                    "系统无法访问该文件，可能是权限问题。您可以手动浏览到此位置查看:\n\n${file.absolutePath}",
                    file.absolutePath
                )
                return
            }

            // 设置 MIME 类型
            val mimeType = when (file.extension.lowercase()) {
                "zip" -> "application/zip"
                "gz", "tgz" -> "application/gzip"
                "tar" -> "application/x-tar"
                "bz2", "tbz2" -> "application/x-bzip2"
                "7z" -> "application/x-7z-compressed"
                "rar" -> "application/x-rar-compressed"
                else -> "*/*"
            }

            intent.setDataAndType(uri, mimeType)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // 尝试查找能处理此 Intent 的应用
            if (intent.resolveActivity(requireContext().packageManager) != null) {
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    Log.e(
                        "YsHistoryFragment",
                        "Error starting activity with URI: $uri",
                        e
                    )
                    showFriendlyDialog(
                        "无法打开文件",
                        "找不到合适的应用打开此文件，您可以:\n\n" +
                                "1. 安装支持此文件类型的应用\n" +
                                "2. 手动浏览到此位置查看文件",
                        file.absolutePath
                    )
                }
            } else {
                try {
                    startActivity(Intent.createChooser(intent, "选择应用打开文件"))
                } catch (e: Exception) {
                    showFriendlyDialog(
                        "没有应用可以打开此文件",
                        "您的设备上没有可以打开此类型文件的应用。您可以:\n\n" +
                                "1. 安装支持${file.extension}文件的应用\n" +
                                "2. 手动查看文件位置",
                        file.absolutePath
                    )
                }
            }
        } catch (e: Exception) {
            Log.e("YsHistoryFragment", "Error opening compressed file", e)
            showFriendlyDialog(
                "无法打开文件",
                "很抱歉，无法打开此文件。您可以手动浏览到以下位置查看:\n\n${file.absolutePath}",
                file.absolutePath
            )
        }
    }

    // 友好提示对话框，可附带复制路径按钮
    private fun showFriendlyDialog(
        title: String,
        message: String,
        pathToCopy: String? = null,
        isError: Boolean = false
    ) {
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)

        // 提供复制路径功能
        if (pathToCopy != null) {
            // The copy button appears only when a path is given; the missing-file dialog passes
            // none and so gets only the OK button.
            builder.setPositiveButton("复制路径") { _, _ ->
                copyToClipboard("文件路径", pathToCopy)
            }
        }

        // isError adds the alert icon and changes nothing else.
        if (isError) {
            builder.setIcon(android.R.drawable.ic_dialog_alert)
        }

        builder.setNegativeButton("确定", null)
            .show()
    }

    // 历史记录项的弹出菜单：查看地址、删除
    private fun showPopupMenu(history: CompressHistory, view: View) {
        val popup = PopupMenu(requireContext(), view)
        // The listener below must handle the item ids from this menu resource; any other id
        // returns false, marking the click unhandled.
        popup.menuInflater.inflate(R.menu.menu_history_item_simple, popup.menu)

        popup.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.action_view_path -> {
                    showPathDialog(history)
                    true
                }

                R.id.action_delete -> {
                    deleteHistoryItem(history)
                    true
                }

                else -> false
            }
        }
        popup.show()
    }

    // 显示压缩包地址
    private fun showPathDialog(history: CompressHistory) {
        // sourceFiles is expected to hold a JSON array of strings. For example, ["a.txt","b.jpg"]
        // becomes "- a.txt\n- b.jpg\n" and an empty array becomes an empty string. Text that fails
        // to parse shows the fallback message instead.
        val sourceFilesList = try {
            JSONArray(history.sourceFiles).let { jsonArray ->
                val sb = StringBuilder()
                for (i in 0 until jsonArray.length()) {
                    sb.append("- ").append(jsonArray.getString(i)).append("\n")
                }
                sb.toString()
            }
        } catch (e: Exception) {
            "无法解析源文件列表"
        }

        // trimMargin removes the indentation up to each bar. The interpolated list lines have no
        // bar, so they keep their "- " prefix unchanged.
        val message = """
            |输出文件: ${history.outputPath}
            |
            |源文件列表:
            |$sourceFilesList
        """.trimMargin()

        // Only the output path can be copied; the source list is shown for reading only.
        AlertDialog.Builder(requireContext())
            .setTitle("文件地址")
            .setMessage(message)
            .setPositiveButton("复制输出文件地址") { _, _ ->
                copyToClipboard("输出文件地址", history.outputPath)
            }
            .setNeutralButton("关闭", null)
            .show()
    }

    /**
     * Used by both the friendly dialog and the path dialog; it replaces whatever the clipboard
     * held before.
     */
    private fun copyToClipboard(label: String, text: String) {
        val clipboard =
            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(requireContext(), "已复制到剪贴板", Toast.LENGTH_SHORT).show()
    }

    // 仅删除记录
    private fun deleteHistoryItem(history: CompressHistory) {
        // The delete runs on the IO dispatcher and the toast runs back on Main. The list refreshes
        // through the LiveData observer, not from here.
        // 先取应用上下文：离开页面后协程仍会结束，requireContext()那时会抛出
        val context = requireContext().applicationContext
        // This scope is not tied to the fragment, so the delete still finishes after the user
        // leaves the page.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                withContext(Dispatchers.IO) {
                    db.compressHistoryDao().delete(history)
                }
                // Runs on Main only when the delete did not throw; a DAO exception skips it and
                // goes to the failure toast with its message.
                Toast.makeText(context, "已删除历史记录", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(context, "删除失败: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

}
