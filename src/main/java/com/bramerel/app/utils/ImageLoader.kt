package com.bramerel.app.utils

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads pictures into image views through Glide. */
object ImageLoader {
    @JvmStatic
    fun load(view: ImageView, uri: Uri?) {
        Glide.with(view).load(uri).centerCrop().into(view)
    }

    /** Loads the picture file at [path] whole (nothing for null). */
    @JvmStatic
    fun load(view: ImageView, path: String?) {
        Glide.with(view).load(path).into(view)
    }

    /**
     * Loads a picture URL; the view is shown once the picture is in (the feed hides it until then).
     * A hidden view gets no size to wait for, so the picture is fetched at its own size.
     */
    @JvmStatic
    fun loadImage(view: ImageView, url: String?) {
        Glide.with(view).load(url).override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL).listener(object : com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable> {
            override fun onLoadFailed(e: com.bumptech.glide.load.engine.GlideException?, model: Any?,
                target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>, isFirstResource: Boolean) = false

            override fun onResourceReady(resource: android.graphics.drawable.Drawable, model: Any,
                target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>?,
                dataSource: com.bumptech.glide.load.DataSource, isFirstResource: Boolean): Boolean {
                view.visibility = android.view.View.VISIBLE
                return false
            }
        }).into(view)
    }

    @JvmStatic
    fun loadThumb(view: ImageView, url: String?) {
        Glide.with(view).load(url).thumbnail(0.25f).centerCrop().into(view)
    }
}
