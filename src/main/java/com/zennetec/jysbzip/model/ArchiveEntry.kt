/*
 * Holds one file or folder entry listed from an archive, with its names, size, timestamps,
 * compression details and a mutable selection flag. It implements Parcelable so entries can travel
 * in Bundles and Intents. writeToParcel and the Parcel constructor must keep the same field order,
 * because a Parcel is read back by position.
 */
package com.zennetec.jysbzip.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 压缩包条目信息
 */
data class ArchiveEntry(
    val name: String,           // 文件名
    val path: String,           // 相对路径
    val fullPath: String,       // 完整路径
    val size: Long,             // 文件大小
    val lastModified: Long,     // 最后修改时间
    val isDirectory: Boolean,   // 是否为目录
    val compressionMethod: String = "", // 压缩方法
    val crc: Long = 0L,         // CRC校验值
    var isSelected: Boolean = false, // 是否被选中
    val parentArchivePath: String    // 所属压缩包路径
) : Parcelable {

    /**
     * Reads fields in the order writeToParcel wrote them. Null strings become empty, and any
     * nonzero byte decodes to true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(path)
        parcel.writeString(fullPath)
        parcel.writeLong(size)
        parcel.writeLong(lastModified)
        // Booleans are written as a 1 or 0 byte, which the Parcel constructor decodes back.
        parcel.writeByte(if (isDirectory) 1 else 0)
        parcel.writeString(compressionMethod)
        parcel.writeLong(crc)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeString(parentArchivePath)
    }

    /**
     * 0 means the parcelled contents hold no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Android looks up this CREATOR object to rebuild entries through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<ArchiveEntry> {
        override fun createFromParcel(parcel: Parcel): ArchiveEntry {
            return ArchiveEntry(parcel)
        }

        override fun newArray(size: Int): Array<ArchiveEntry?> {
            return arrayOfNulls(size)
        }
    }
}
