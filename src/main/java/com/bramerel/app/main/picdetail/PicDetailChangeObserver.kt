/*
 * LiveData observer singleton for PicDetail values whose onChanged performs no work.
 */
package com.bramerel.app.main.picdetail

import androidx.lifecycle.Observer
import com.bramerel.app.bean.PicDetail

object PicDetailChangeObserver : Observer<PicDetail> {
    override fun onChanged(detail: PicDetail?) {
    }
}
