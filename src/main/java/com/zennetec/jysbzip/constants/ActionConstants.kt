/*
 * Gives menu item ids and menu resource ids from R shorter names, and holds the intent extra key
 * used to pass the files to archive.
 */
package com.zennetec.jysbzip.constants

import com.zennetec.jysbzip.R

/**
 * 应用内Action常量
 */
object ActionConstants {

    // 菜单Action
    val actionArchive = R.id.action_archive
    val action_select_multiple = R.id.action_multiple_select
    val action_select = R.id.action_select
    val actionExtract = R.id.action_extract
    val actionPath = R.id.action_path
    val actionDelete = R.id.action_delete

    // 存储菜单
    val menu_storage_file = R.menu.menu_normal_file
    val menu_storage_folder = R.menu.menu_folder

    // 压缩参数
    const val EXTRA_ARCHIVE_FILES = "extra_archive_files"
}
