/*
 * Starts the body cut-out screen and reads its PortraitInfo result.
 */
package core.studio.app.module.clip

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.main.make.ClipHumanBodyActivity

/**
 * Opens the body cut-out screen for a photo path and reads the cut-out it returns in "path_photo".
 */
class ClipPhotoContract : ActivityResultContract<String, PortraitInfo?>() {
    override fun createIntent(context: Context, input: String): Intent =
        Intent(context, ClipHumanBodyActivity::class.java).putExtra(KEY_PATH, input)

    override fun parseResult(resultCode: Int, intent: Intent?): PortraitInfo? =
        if (resultCode == Activity.RESULT_OK) intent?.getSerializableExtra(KEY_PATH) as? PortraitInfo else null

    companion object {
        const val KEY_PATH = "path_photo"
    }
}
