/*
 * Routes photos picked in the album to what the caller asked for: either handing them back as the
 * activity result, or starting an editing, filter, cut-out, puzzle or group-photo screen. The
 * companion holds the extra keys and request code shared with callers. It also holds
 * getAppDirPath, which enterPage passes as the save folder to the editing and puzzle screens.
 * enterPage takes the caller's entry, or EDIT when that is null. Most branches then finish or back
 * out of the current album activity after starting the next screen.
 */
package com.bramerel.app.main.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.fragment.app.FragmentActivity
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.bramerel.app.R
import com.bramerel.app.main.animefilter.AnimFilterActivity
import com.bramerel.app.main.image.EditImageActivity
import com.bramerel.app.main.make.ClipHumanBodyActivity
import com.bramerel.app.main.groupphoto.GroupPhotoActivity
import com.bramerel.app.main.puzzle.CMPuzzleActivity
import com.bramerel.app.main.puzzle.PuzzleResultActivity
import lib.gallery.core.setting.PuzzleOptions
import lib.studio.app.AppDefaults
import lib.studio.app.module.portrait.PortraitDetector
import java.io.File

abstract class PhotoConst {
    companion object {
        val albumItemKey = "key_album_item"
        val entryKey = "key_entry"
        val resultPhotoKey = "key_result_photo"
        val resultPhotoMultipleKey = "key_result_photo_multiple"
        val showTakePhotoKey = "key_show_take_photo"
        val fromCutImageKey = "key_from_cut_image"
        val photoListKey = "key_photo_list"
        val selectSizeKey = "key_select_size"
        val picSizeKey = "key_pic_size"
        val requestCode = 100

        /**
         * Builds a folder path named after the app_name string. It sits under shared external
         * storage when that is mounted, and under the app's private files directory otherwise.
         * Only the path is built; the folder is not created here.
         */
        fun getAppDirPath(context: Context): String? {
            val appName = context.getString(R.string.app_name)
            return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                File(Environment.getExternalStorageDirectory(), appName).absolutePath
            } else {
                File(context.filesDir, appName).absolutePath
            }
        }
    }

    /**
     * Needs at least one photo, because photo[0] is read before any branch, so an empty call
     * throws. If the first photo's path is null, the method returns having done nothing. Only
     * SELECT_MULTIPLE and PUZZLE use photos beyond the first.
     */
    fun enterPage(context: FragmentActivity, entry: Entry?, vararg photo: Photo) {
        val type = entry ?: Entry.EDIT
        val path = photo[0].path ?: return
        when (type) {
            Entry.SINGLE_SELECT -> {
                val data = Intent()
                data.putExtra(resultPhotoKey, photo[0])
                context.setResult(Activity.RESULT_OK, data)
                context.finish()
            }
            Entry.SELECT_MULTIPLE -> {
                val data = Intent()
                // The whole vararg array goes in as one extra, so the receiver reads an array
                // rather than a list.
                data.putExtra(resultPhotoMultipleKey, photo)
                context.setResult(Activity.RESULT_OK, data)
                context.finish()
            }
            Entry.EDIT -> {
                EditImageActivity.startForResult(context, path, getAppDirPath(context))
                // Backing out after starting the editor leaves the editor on top. STICKER and BG
                // below start the same editor but keep the album open.
                context.onBackPressed()
            }
            Entry.ANIM -> {
                AnimFilterActivity.launch(context, path)
                context.onBackPressed()
            }
            Entry.CUT -> {
                // startModify: the cut-out goes on to the manual cut-out screen (start() gave its
                // result to nobody).
                ClipHumanBodyActivity.startModify(context, path)
                context.onBackPressed()
            }
            Entry.PUZZLE -> {
                val photoList = ArrayList<Photo>()
                photoList.addAll(photo)
                // These are static settings rather than intent extras, so they must be set before
                // the puzzle activity starts.
                PuzzleOptions.source = AppDefaults.puzzleSource
                PuzzleResultActivity.setResultPath("")
                val saveDir = getAppDirPath(context)
                val intent = Intent(context, CMPuzzleActivity::class.java)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.putExtra("keyOfPuzzleFilesTypeIsPhoto", true)
                // The Photo objects are copied into an ArrayList because
                // putParcelableArrayListExtra takes an ArrayList.
                intent.putParcelableArrayListExtra("keyOfPuzzleFiles", ArrayList(photoList))
                intent.putExtra("keyOfPuzzleSaveDir", saveDir)
                intent.putExtra("keyOfPuzzleSaveNamePrefix", "AlbumBuilder")
                context.startActivity(intent)
                context.finish()
            }
            Entry.STICKER -> {
                EditImageActivity.startForResult(context, path, getAppDirPath(context))
            }
            Entry.BG -> {
                EditImageActivity.startForResult(context, path, getAppDirPath(context))
            }
            Entry.MULTI_USER -> {
                // Does anything only when the host activity implements PortraitDetector. If
                // detection hands back null, no group-photo screen starts and the album stays
                // open.
                if (context is PortraitDetector) {
                    context.detectPortrait(path) { info ->
                        info?.let {
                            GroupPhotoActivity.start(context, it)
                            context.onBackPressed()
                        }
                    }
                }
            }
            Entry.BOKEH -> {
                EditImageActivity.startForResult(
                    context,
                    path,
                    getAppDirPath(context),
                    12
                )
                context.onBackPressed()
            }
            else -> {
            }
        }
    }

}
