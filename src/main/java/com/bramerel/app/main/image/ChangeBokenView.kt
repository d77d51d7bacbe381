/*
 * Feeds the editor's current bitmap into the bokeh view, either reusing the stored path when the
 * same type is requested again or caching a fresh PNG. Afterwards it either refreshes the selected
 * item or launches the portrait launcher on that path, whose callback sets the view's clip path.
 */
package com.bramerel.app.main.image

import com.bramerel.app.util.saveBitmap
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EditImageActivity.changeBokenView(type: Int) {
    withContext(Dispatchers.IO) {
        if (currentBokenType != null && currentBokenType == type) {
            bokehView.originPath = bokenPath
        } else {
            // With no current bitmap this returns only from the IO block, and the code after it
            // still runs.
            val originBitmap = imageEditor.currentBitmap ?: return@withContext
            val file = File(cacheDir, "bokenOrigin.png")
            val savedPath = if (saveBitmap(originBitmap, file)) {
                file.absolutePath
            } else null
            // A failed save keeps the previous bokenPath, and the launch below may still use that
            // path.
            savedPath?.let {
                bokenPath = it
            }
            bokehView.originBitmap = originBitmap
        }
    }
    if (currentBokenType != null && currentBokenType == type) {
        // refresh the selected item when index 1 is active
        if (bokehView.mRVSelectIndex == 1) {
            bokehView.refreshSelectedItem()
        }
    } else {
        if (!bokenPath.isNullOrEmpty()) {
            callbackBokeh = { portraitInfo ->
                bokehView.clipPath = portraitInfo?.pathClip
                if (bokehView.mRVSelectIndex == 1) {
                    bokehView.refreshSelectedItem()
                }
            }
            getPortraitLauncher().launch(bokenPath)
        }
    }
    currentBokenType = 12
}
