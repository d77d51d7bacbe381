/*
 * Stores a hot picture in the local database, keyed by its pic_id.
 */
package com.bramerel.app.main.art

import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.bean.LocalPicBean
import com.bramerel.app.local.AppDatabase

class SavePicBlock(val picBean: HotPicBean) {

    operator fun invoke() { //保存数据到数据库
        // Any exception from getting the DAO or inserting is caught and dropped, so callers never
        // see a failure.
        try {
            val picDao = AppDatabase.getDatabase().picDao()
            picDao.insert(LocalPicBean(picBean.pic_id, picBean))
        } catch (e: Exception) {
        }
    }
}
