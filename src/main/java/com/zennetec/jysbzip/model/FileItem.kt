/*
 * Carries a file's name, path, type, size, formatted time, origin and pick state between screens
 * as a Parcelable. writeToParcel and the Parcel constructor mirror each other field by field, and
 * CREATOR lets Android rebuild instances, including lists sent as intent extras.
 */
package com.zennetec.jysbzip.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 文件信息：各文件界面之间传递、ImportedFilesManager 用 Gson 保存的文件
 */
data class FileItem(
    val name: String,               // 文件名
    val path: String,               // 绝对路径
    val isDirectory: Boolean,       // 是否为目录
    val size: Long,                 // 文件大小
    val lastModified: String,       // 修改时间 "yyyy-MM-dd HH:mm:ss"
    val source: String = "",        // 来源，"微信" 时列表显示【微信】
    var isSelected: Boolean = false // 是否被选中
) : Parcelable {

    /**
     * Fields must be read in exactly the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(path)
        // Booleans are written as one byte, 1 or 0, and read back as true for any non-zero byte.
        parcel.writeByte(if (isDirectory) 1 else 0)
        parcel.writeLong(size)
        parcel.writeString(lastModified)
        parcel.writeString(source)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    /**
     * No file descriptors are carried.
     */
    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so that the companion is exposed as the static field Android looks up.
     */
    companion object CREATOR : Parcelable.Creator<FileItem> {
        override fun createFromParcel(parcel: Parcel): FileItem {
            return FileItem(parcel)
        }

        override fun newArray(size: Int): Array<FileItem?> {
            return arrayOfNulls(size)
        }
    }
}
