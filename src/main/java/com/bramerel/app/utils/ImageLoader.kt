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
}
