/*
 * Room access to the local_pic table. insert writes one row, replacing any row whose key clashes,
 * and getAll reads every row.
 */
package com.bramerel.app.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bramerel.app.bean.LocalPicBean

@Dao
interface PicDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bean: LocalPicBean)

    @Query("SELECT * FROM local_pic")
    fun getAll(): List<LocalPicBean>
}
