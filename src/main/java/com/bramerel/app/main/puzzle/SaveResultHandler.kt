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
class SaveResultHandler(val outer: SaveTask) : (String?, String?) -> Unit {
    override fun invoke(originalPath: String?, waterMarkPath: String?) {
        outer.activity.setSavedFiles(originalPath, waterMarkPath)
        if (outer.showSaveAd) MediationHelper.withMediationMgr(SavePictureAdLambda(this)) else outer.activity.finishSaving()
    }
}
