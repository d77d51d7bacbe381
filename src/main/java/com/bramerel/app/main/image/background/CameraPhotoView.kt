/*
 * Inflates a layout of give-up, apply and album controls and forwards each of their events to one
 * TransformView.ActionListener, passing 16 with every callback. Events that arrive before a
 * listener is set are silently dropped.
 */
package com.bramerel.app.main.image.background

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bramerel.app.R
import com.bramerel.app.core.transform.TransformView

class CameraPhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), TransformView {

    private var actionListener: TransformView.ActionListener? = null

    init {
        // Must run before the findViewById calls below, which look up children of this inflated
        // layout.
        inflate(context, R.layout.layout_camera_photo, this)

        // 放弃处理
        findViewById<FrameLayout>(R.id.fl_give_up).setOnClickListener { actionListener?.onGiveUp(this, 16) }
        // 应用
        findViewById<FrameLayout>(R.id.fl_apply).setOnClickListener { actionListener?.onApply(16) }
        findViewById<TextView>(R.id.tv_name).setText(R.string.album)

        // 选中图片
        findViewById<BottomAlbumFolderView>(R.id.bottom_view).setOnImageLoaded { path, _ ->
            actionListener?.onImageSelected(16, path, null)
        }
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    override fun setActionListener(listener: TransformView.ActionListener) {
        actionListener = listener
    }

}
