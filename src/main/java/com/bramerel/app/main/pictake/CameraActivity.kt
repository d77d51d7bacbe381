/*
 * Runs a camera screen that captures a photo, registers it with the media scanner and hands it on
 * as a Photo. launchWithPermissions first requests camera and storage permissions and starts the
 * activity with the chosen Entry in the intent. onCreate reads that Entry back and builds a
 * Camera2Helper2 on the texture view, and its callback drives the rest. A saved photo is passed to
 * enterPage and the activity closes, and an error closes it as well.
 */
package com.bramerel.app.main.pictake

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.bramerel.app.R
import com.bramerel.app.main.album.Entry
import com.bramerel.app.main.album.PhotoConst
import com.bramerel.app.main.base.BaseActivity
import app.util.PermissionUtils
import lib.permission.request.callback.RequestCallback
import java.io.File

class CameraActivity : BaseActivity(R.layout.activity_camera) {
    lateinit var mHelper: Camera2Helper2

    var mEntry: Entry? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The nullable cast lets a missing extra leave mEntry null, which is then passed to
        // enterPage as it is.
        mEntry = intent.getSerializableExtra(ENTRY_KEY) as Entry?
        val view: AutoFitTextureView = findViewById<AutoFitTextureView>(R.id.auto_texture_view)
        // mHelper is assigned here, before the capture button listener below can call takePicture.
        mHelper = Camera2Helper2(this, view, object : Camera2Helper.CaptureCallback {
            override fun onPhotoSaved(savePath: String) {
                // 最后通知图库更新
                val file = File(savePath)
                val uri = Uri.fromFile(file)
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
                sendBroadcast(intent)

                // Only the uri and the path are filled in, and the remaining fields are left as
                // zero or null.
                val photo = Photo(null, uri, savePath, 0, 0, 0, 0,0,null)

                enterPage(this@CameraActivity, mEntry, photo)
                this@CameraActivity.finish()
            }

            // The message is not shown, and the activity just closes.
            override fun onError(msg: String) {
                this@CameraActivity.finish()
            }
        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.take_pic).setOnClickListener {
            mHelper.takePicture()
        }
    }




    companion object : PhotoConst() {

        const val ENTRY_KEY = "entry"

        fun launchWithPermissions(context: Context, entry: Entry) {
            // The context must be a FragmentActivity or the cast throws, and nothing is launched
            // when the request is not granted.
            PermissionUtils.requestPermissionsFromActivity(
                context as FragmentActivity,
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                object : RequestCallback {
                    override fun onResult(
                        granted: Boolean,
                        permissions: List<String?>?,
                        deniedPermissions: List<String?>?
                    ) {
                        if (!granted) return
                        // Only SINGLE_SELECT is started for a result, with PhotoConst.requestCode as
                        // the request code. Other entries start a plain activity.
                        if (entry == Entry.SINGLE_SELECT) {
                            (context as FragmentActivity).startActivityForResult(
                                Intent(context, CameraActivity::class.java).apply {
                                    putExtra(ENTRY_KEY, entry)
                                },
                                PhotoConst.requestCode
                            )
                        } else {
                            context.startActivity(
                                Intent(context, CameraActivity::class.java).apply {
                                    putExtra(ENTRY_KEY, entry)
                                })
                        }
                    }
                })
        }

    }

}
