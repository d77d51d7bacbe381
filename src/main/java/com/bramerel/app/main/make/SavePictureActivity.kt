/*
 * Shows a preview of one image with back and home buttons. start stores the path as an extra keyed
 * by this class's name, and imagePath reads it back under the same key.
 */
package com.bramerel.app.main.make

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.bramerel.app.R
import cm.largeboard.main.MainActivity as HomeActivity
import com.bramerel.app.main.base.BaseActivity
import com.bramerel.app.utils.ImageLoader

class SavePictureActivity : BaseActivity(R.layout.activity_save_picture) {

    /**
     * Resolved lazily on first use in onCreate; null if the extra was never put.
     */
    val imagePath by lazy { intent.getStringExtra(SavePictureActivity::class.java.name) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ImageView>(R.id.imageBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.imageHome).setOnClickListener {
            // No flags are added and this activity is not finished here.
            startActivity(Intent(this, HomeActivity::class.java))
        }

        // 图片预览
        ImageLoader.load(findViewById<ImageView>(R.id.imagePreview), imagePath)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, imagePath: String) {
            val intent = Intent(context, SavePictureActivity::class.java)
            // A context that is not an Activity has no task of its own, so Android needs NEW_TASK
            // to start one.
            if (context !is Activity)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(SavePictureActivity::class.java.name, imagePath)
            context.startActivity(intent)
        }
    }

}
