/*
 * Sends the photo path, clip path and preview flag as intent extras, and turns the screen's answer
 * into a PortraitInfo.
 */
package core.shared.app.module.clip

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.transform.switchmaps.PhotoClipRequest
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.main.make.ModifyClipActivity

/** Opens the manual cut-out screen and reads the cut-out it returns in "path_clip_result". */
class PhotoClipContract : ActivityResultContract<PhotoClipRequest, PortraitInfo?>() {
    override fun createIntent(context: Context, input: PhotoClipRequest): Intent =
        Intent(context, ModifyClipActivity::class.java)
            .putExtra("path_origin_photo", input.pathOrigin)
            .putExtra("path_clip_portrait", input.pathClip)
            .putExtra("show_preview", input.showPreview)

    override fun parseResult(resultCode: Int, intent: Intent?): PortraitInfo? =
        if (resultCode == Activity.RESULT_OK) intent?.getSerializableExtra("path_clip_result") as? PortraitInfo else null
}
