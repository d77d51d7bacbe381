/*
 * Activity-result contract that opens AlbumActivity in single-select mode and returns the chosen
 * Photo from the result intent, or null.
 */
package com.bramerel.app.main.puzzle

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.bramerel.app.main.album.AlbumActivity
import com.bramerel.app.main.album.Entry
import com.bramerel.app.main.album.PhotoConst

class PhotoPickContract : ActivityResultContract<Unit, Photo?>() {
    override fun createIntent(context: Context, input: Unit?): Intent {
        return Intent(context, AlbumActivity::class.java).apply {
            // The Unit input carries no data, so the only extra sent is the single-select entry
            // mode under PhotoConst.entryKey.
            putExtra(PhotoConst.entryKey, Entry.SINGLE_SELECT)
        }
    }

    /**
     * resultCode is not checked; returns null when the intent or resultPhotoKey extra is missing.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Photo? {
        return intent?.getParcelableExtra<Photo>(PhotoConst.resultPhotoKey)
    }
}
