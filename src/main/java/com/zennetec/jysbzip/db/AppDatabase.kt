/*
 * Room database holding the compress and extract history tables, with one lazily built instance
 * per process. getInstance uses double-checked locking and builds with the application context, so
 * a passed Activity context is not kept.
 */
package com.zennetec.jysbzip.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.zennetec.jysbzip.model.CompressHistory
import com.zennetec.jysbzip.model.ExtractHistory

@Database(
    entities = [CompressHistory::class, ExtractHistory::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun compressHistoryDao(): CompressHistoryDao
    abstract fun extractHistoryDao(): ExtractHistoryDao

    companion object {
        private const val DATABASE_NAME = "jysbzip_database"

        /**
         * Volatile makes the instance that one thread finished writing visible to other threads
         * that read it outside the lock.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // A thread that waited for the lock uses the instance the first one built.
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    DATABASE_NAME
                )
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
