/*
 * Defers handing a result item to the activity until the runnable is run.
 */
package com.bramerel.app.main.make

import base.photo.app.core.module.item.ResultItem

class ResultRunnable(private val item: ResultItem, private val activity: MakePictureActivity) : Runnable {

    override fun run() {
        MakePictureActivity.handleResult(activity, item)
    }
}
