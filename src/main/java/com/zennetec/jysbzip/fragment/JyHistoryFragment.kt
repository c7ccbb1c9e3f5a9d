/*
 * Lists past extraction records from the app database and lets the user act on each one.
 * onViewCreated gets the database, builds the adapter, and then starts observing the history
 * query, so db and adapter must be set before loadHistoryData runs. A tap or a long press on an
 * item leads to showPopupMenu. Its actions either show the stored paths with copy buttons or
 * delete the record off the main thread. openHistoryItem either opens the extracted directory,
 * offers re-extraction through ExtractActivity, or shows an error dialog. openDirectory tries
 * several intents in turn before falling back to a dialog with a copyable path.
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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.activity.ExtractActivity
import com.zennetec.jysbzip.activity.MainActivity
import com.zennetec.jysbzip.adapter.ExtractHistoryAdapter
import com.zennetec.jysbzip.databinding.FragmentJyHistoryBinding
import com.zennetec.jysbzip.db.AppDatabase
import com.zennetec.jysbzip.model.ExtractHistory
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JyHistoryFragment : Fragment() {

    companion object{
        fun forward(context: Context){
            // 标签页不是Activity，打开主页并切到该标签
            MainActivity.forward(context, MainActivity.HomePages.JY)
        }
    }
    /**
     * Assigned in onViewCreated. Touching it before then throws
     * UninitializedPropertyAccessException, and both the observer and deleteHistoryItem depend on
     * it.
     */
    lateinit var db: AppDatabase
    private lateinit var binding: FragmentJyHistoryBinding
    /**
     * Built in setupRecyclerView. The history observer pushes every emitted list into it, so it
     * must exist before loadHistoryData registers that observer.
     */
    private lateinit var adapter: ExtractHistoryAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View ?{
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding =  FragmentJyHistoryBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        db = AppDatabase.getInstance(requireContext())

        // Order matters: the observer set up by loadHistoryData calls adapter.submitList, so the
        // adapter has to be created first.
        setupRecyclerView()
        loadHistoryData()
    }

    private fun setupRecyclerView() {
        // The first callback gets only the record, so it searches the list for a child view whose
        // tag equals that record to anchor the menu. If no view matches, the tap does nothing. The
        // second callback already receives the view.
        adapter = ExtractHistoryAdapter(
            { history ->
                // 找到对应的 View 并弹出菜单
                val view = binding.recyclerView.findViewWithTag<View>(history)
                if (view != null) {
                    showPopupMenu(history, view)
                }
            },
            { history, view ->
                // 弹出菜单
                showPopupMenu(history, view)
            }
        )

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The qualified this is needed because inside apply a bare adapter would name the
            // RecyclerView's own property.
            adapter = this@JyHistoryFragment.adapter
        }
    }

    private fun loadHistoryData() {
        showLoading(true)

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so binding
        // is only touched while the view exists. Every later emission of the query also runs this
        // block.
        db.extractHistoryDao().getAllHistory().observe(viewLifecycleOwner) { historyList ->
            showLoading(false)
            adapter.submitList(historyList)

            // showLoading(false) only hides the loader, so this branch must set both content
            // views. For example, an empty list shows emptyView and hides the list, while a list
            // of three records does the reverse.
            if (historyList.isEmpty()) {
                binding.emptyView.visibility = View.VISIBLE
                binding.recyclerView.visibility = View.GONE
            } else {
                binding.emptyView.visibility = View.GONE
                binding.recyclerView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Showing the loader also hides both content views. Hiding it changes only the loader, so
     * callers must set the list or empty view afterwards.
     */
    private fun showLoading(isLoading: Boolean) {
        binding.loadingView.visibility = if (isLoading) View.VISIBLE else View.GONE
        if (isLoading) {
            binding.recyclerView.visibility = View.GONE
            binding.emptyView.visibility = View.GONE
        }
    }

    private fun openHistoryItem(history: ExtractHistory) {
        // Picks one of three outcomes: open the destination if it is a directory, otherwise offer
        // re-extraction if the source archive still exists, otherwise show an error listing both
        // paths.
        val destinationPathFile = File(history.destinationPath)

        // 首先检查解压目录是否存在
        if (destinationPathFile.exists() && destinationPathFile.isDirectory) {
            // A destination that exists but is a regular file falls through to the source check,
            // the same as a missing one.
            openDirectory(destinationPathFile)
        } else {
            // 解压目录不存在，检查源压缩文件是否存在
            val sourceFile = File(history.sourcePath)
            if (sourceFile.exists()) {
                // 源文件存在，显示重新解压提示
                showReextractDialog(history, sourceFile)
            } else {
                // 两个都不存在
                showFriendlyDialog(
                    title = "文件不存在",
                    message = "解压目录和源文件均不存在:\n\n" +
                            "解压目录: ${history.destinationPath}\n\n" +
                            "源文件: ${history.sourcePath}",
                    isError = true
                )
            }
        }
    }

    private fun showReextractDialog(history: ExtractHistory, sourceFile: File) {
        // The positive button passes the source path to ExtractActivity under the filePath extra.
        // The negative button opens the archive's parent folder via openDirectory, and the neutral
        // button just closes the dialog.
        AlertDialog.Builder(requireContext())
            .setTitle("文件操作")
            .setMessage("解压目录不存在，但源压缩文件仍存在。您想要重新解压文件吗？")
            .setPositiveButton("重新解压") { _, _ ->
                // 跳转到解压界面
                val intent = Intent(requireContext(), ExtractActivity::class.java)
                intent.putExtra("filePath", history.sourcePath)
                startActivity(intent)
            }
            .setNegativeButton("浏览源文件目录") { _, _ ->
                // 打开源文件所在目录
                val parentDir = sourceFile.parentFile
                // parentFile is null when the path has no parent component, such as a bare file
                // name.
                if (parentDir != null && parentDir.exists()) {
                    openDirectory(parentDir)
                } else {
                    Toast.makeText(requireContext(), "无法访问源文件目录", Toast.LENGTH_SHORT).show()
                }
            }
            .setNeutralButton("取消", null)
            .show()
    }

    private fun openDirectory(directory: File) {
        // Tries in order: a folder VIEW intent, a documents-provider URI for primary shared
        // storage, the first installed file manager from a fixed list, and then a dialog with a
        // copyable path. A later step runs only when the earlier one threw or, for the list, found
        // no launchable package. The outer catch turns any other failure into the same kind of
        // path dialog.
        try {
            if (directory.exists() && directory.isDirectory) {
                // 方法1: 尝试直接打开目录
                Log.d("JyHistoryFragment", "Trying to open directory: ${directory.absolutePath}")

                // The fallbacks are tried when no app handles this intent, so starting it throws.
                // It is started without a chooser, which opens empty instead of throwing.
                val intent = Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.parse(directory.absolutePath), "resource/folder")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addCategory(Intent.CATEGORY_DEFAULT)

                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    Log.e("JyHistoryFragment", "Error with view intent", e)

                    // 方法2: 尝试使用 Storage Access Framework
                    try {
                        // Only paths under the primary storage root are converted. For example,
                        // /storage/emulated/0/Download/out becomes the document id
                        // primary:Download/out. Any other path yields null and moves on to the
                        // package list.
                        val uri = if (directory.absolutePath.startsWith("/storage/emulated/0/")) {
                            val relativePath = directory.absolutePath.substring("/storage/emulated/0/".length)
                            Uri.parse("content://com.android.externalstorage.documents/document/primary:$relativePath")
                        } else null

                        if (uri != null) {
                            val documentIntent = Intent(Intent.ACTION_VIEW)
                                .setDataAndType(uri, DocumentsContract.Document.MIME_TYPE_DIR)
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                            startActivity(documentIntent)
                            // Returning here skips the package list and the final dialog once the
                            // documents intent has started.
                            return
                        }
                    } catch (e: Exception) {
                        Log.e("JyHistoryFragment", "Error with storage framework", e)
                    }

                    // 方法3: 尝试使用系统文件管理器
                    // 常见文件管理器包名
                    val fileManagerPackages = listOf(
                        "com.google.android.documentsui",
                        "com.android.documentsui",
                        "com.miui.fileexplorer",
                        "com.huawei.filemanager",
                        "com.sec.android.app.myfiles",
                        "com.coloros.filemanager",
                        "com.android.fileexplorer"
                    )

                    // getLaunchIntentForPackage returns null for a package that is not installed,
                    // so the loop moves on to the next one. The first app that starts ends the
                    // method. Whether an app reads the file_path extra is up to that app.
                    for (packageName in fileManagerPackages) {
                        try {
                            val pm = requireContext().packageManager
                            val launchIntent = pm.getLaunchIntentForPackage(packageName)
                            if (launchIntent != null) {
                                launchIntent.putExtra("file_path", directory.absolutePath)
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(launchIntent)
                                return
                            }
                        } catch (e: Exception) {
                            Log.e("JyHistoryFragment", "Error with package $packageName", e)
                            continue
                        }
                    }

                    // 方法4: 如果所有方法都失败，显示路径供手动浏览
                    showFriendlyDialog(
                        title = "无法自动打开目录",
                        message = "无法自动打开目录，请手动浏览以下路径：\n\n${directory.absolutePath}",
                        pathToCopy = directory.absolutePath,
                        isError = false
                    )
                }
            } else {
                // A missing path, or one that is not a directory, gets an error-styled dialog with
                // no copy button.
                showFriendlyDialog(
                    title = "目录不存在",
                    message = "无法找到目录: ${directory.absolutePath}",
                    isError = true
                )
            }
        } catch (e: Exception) {
            Log.e("JyHistoryFragment", "Failed to open directory", e)
            // 最终回退：显示路径对话框
            showFriendlyDialog(
                title = "无法打开目录",
                message = "很抱歉，无法打开此目录。您可以手动浏览到以下位置查看:\n\n${directory.absolutePath}",
                pathToCopy = directory.absolutePath,
                isError = false
            )
        }
    }
    private fun showPopupMenu(history: ExtractHistory, view: View) {
        // The menu is anchored to the given item view. Both known actions return true to mark the
        // click handled, and any other id returns false.
        val popupMenu = PopupMenu(requireContext(), view)
        popupMenu.menuInflater.inflate(R.menu.menu_history_item_simple, popupMenu.menu)

        popupMenu.setOnMenuItemClickListener { menuItem ->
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

        popupMenu.show()
    }
    private fun showPathDialog(history: ExtractHistory) {
        // trimMargin strips everything up to each leading bar, so the source indentation never
        // reaches the dialog and one blank line separates the two paths.
        val message = """
            |源文件: ${history.sourcePath}
            |
            |解压目录: ${history.destinationPath}
        """.trimMargin()

        AlertDialog.Builder(requireContext())
            .setTitle("文件地址")
            .setMessage(message)
            .setPositiveButton("复制源文件地址") { _, _ ->
                copyToClipboard("源文件地址", history.sourcePath)
            }
            .setNegativeButton("复制解压目录") { _, _ ->
                copyToClipboard("解压目录", history.destinationPath)
            }
            .setNeutralButton("关闭", null)
            .show()
    }
    private fun showFriendlyDialog(
        title: String,
        message: String,
        pathToCopy: String? = null,
        isError: Boolean = false
    ) {
        // The copy button is added only when pathToCopy is non-null, and the alert icon only when
        // isError is true. The OK button is always added, as the negative button.
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)

        if (pathToCopy != null) {
            builder.setPositiveButton("复制路径") { _, _ ->
                copyToClipboard("文件路径", pathToCopy)
            }
        }

        if (isError) {
            builder.setIcon(android.R.drawable.ic_dialog_alert)
        }

        builder.setNegativeButton("确定", null)
            .show()
    }
    private fun copyToClipboard(label: String, text: String) {
        val clipboardManager = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // This replaces whatever the primary clip held. The label is stored as the clip's
        // description, not as part of the copied text.
        val clipData = ClipData.newPlainText(label, text)
        clipboardManager.setPrimaryClip(clipData)
        Toast.makeText(requireContext(), "已复制到剪贴板", Toast.LENGTH_SHORT).show()
    }


    private fun deleteHistoryItem(history: ExtractHistory) {
        // 先取应用上下文：离开页面后协程仍会结束，requireContext()那时会抛出
        val context = requireContext().applicationContext
        // The delete runs on the IO dispatcher and the toast on Main. Any exception thrown by
        // delete is caught, and its message is shown in a toast instead of crashing.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                withContext(Dispatchers.IO) {
                    db.extractHistoryDao().delete(history)
                }
                Toast.makeText(context, "已删除历史记录", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(context, "删除失败: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
