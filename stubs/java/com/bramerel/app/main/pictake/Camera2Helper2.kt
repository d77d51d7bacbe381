// Stand-in for the device camera (Camera2 capture, which no host here has): a shot is a plain
// grey picture of the preview's size, written as a JPEG into the app's picture folder, then
// reported to the callback like a real capture.
package com.bramerel.app.main.pictake

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import java.io.File

open class Camera2Helper {
    interface CaptureCallback {
        fun onPhotoSaved(savePath: String)
        fun onError(msg: String)
    }
}

class Camera2Helper2(
    private val activity: Activity,
    private val textureView: AutoFitTextureView,
    private val callback: CaptureCallback
) : Camera2Helper() {

    fun takePicture() {
        val dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: activity.filesDir
        val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
        val bitmap = Bitmap.createBitmap(textureView.width.coerceAtLeast(640), textureView.height.coerceAtLeast(480), Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.GRAY)
        try {
            dir.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        } catch (e: Exception) {
            activity.runOnUiThread { callback.onError(e.toString()) }
            return
        }
        activity.runOnUiThread { callback.onPhotoSaved(file.absolutePath) }
    }
}
