package com.bramerel.app.main.puzzle

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import lib.common.base.utils.MediationHelper

/** The save button's job: saves the puzzle (watermarked) and hands the result on. */
class SaveTask(val activity: CMPuzzleActivity, val showSaveAd: Boolean) : () -> Unit {
    override fun invoke() {
        activity.lifecycleScope.launch { saveBitmapAndNotify(activity, true, SaveResultHandler(this@SaveTask)) }
    }
}

/** After the save: keeps the paths, then the save ad when it may show, else the result at once. */
class SaveResultHandler(val task: SaveTask) : (String?, String?) -> Unit {
    override fun invoke(originalPath: String?, waterMarkPath: String?) {
        task.activity.setSavedFiles(originalPath, waterMarkPath)
        if (task.showSaveAd) MediationHelper.withMediationMgr(SavePictureAdLambda(this)) else task.activity.finishSaving()
    }
}
