/*
 * Room data access for the compress_history table. It has suspend insert, delete and lookup calls,
 * plus an observable list of all rows with the newest timestamp first.
 */
package com.zennetec.jysbzip.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zennetec.jysbzip.model.CompressHistory

@Dao
interface CompressHistoryDao {

    /**
     * REPLACE means inserting a row whose id already exists overwrites that row. The returned Long
     * is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(history: CompressHistory): Long

    @Delete
    suspend fun delete(history: CompressHistory)

    @Query("DELETE FROM compress_history WHERE id IN (:ids)")
    suspend fun deleteByIds(ids: List<Long>)

    @Query("DELETE FROM compress_history")
    suspend fun deleteAll()

    @Query("SELECT * FROM compress_history ORDER BY timestamp DESC")
    fun getAllHistory(): LiveData<List<CompressHistory>>

    @Query("SELECT * FROM compress_history WHERE id = :id")
    suspend fun getHistoryById(id: Long): CompressHistory?
}
