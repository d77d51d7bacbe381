/*
 * Room database over hot and local picture tables, opened once as a lazily built shared instance.
 */
package com.bramerel.app.local

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import lib.shared.config.holder.AppHolder
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.bean.LocalPicBean

@Database(entities = [HotPicBean::class, LocalPicBean::class], version = 1)
abstract class AppDatabase : RoomDatabase() {

    abstract fun picDao(): PicDao


    companion object {


        /**
         * Built on first access from the application context; lazy's default synchronized mode
         * yields one instance for all threads.
         */
        private val db by lazy {
            Room.databaseBuilder(
                AppHolder.getApplication(),
                AppDatabase::class.java,
                "cm_photos"
            ).build()
        }

        fun getDatabase(): AppDatabase = db

    }


}
