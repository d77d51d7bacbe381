package com.bramerel.app.main.image

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.bramerel.app.main.base.BaseActivity

/**
 * The photo editor that PhotoConst opens for EDIT, STICKER, BG and BOKEH. Only its starter is made
 * here; the editor itself is a later job.
 */
class EditImageActivity : BaseActivity() {
    companion object {
        const val KEY_PATH = "key_path"
        const val KEY_SAVE_DIR = "key_save_dir"
        /** The tool opened at once: 0 none, 12 the auto bokeh. */
        const val KEY_AUTO_TYPE = "key_auto_type"
        const val REQUEST_CODE = 101

        @JvmStatic
        @JvmOverloads
        fun startForResult(context: FragmentActivity, path: String, saveDir: String?, autoType: Int = 0) {
            val intent = Intent(context, EditImageActivity::class.java)
                .putExtra(KEY_PATH, path)
                .putExtra(KEY_SAVE_DIR, saveDir)
                .putExtra(KEY_AUTO_TYPE, autoType)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
