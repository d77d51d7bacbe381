package com.bramerel.app.util

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bramerel.app.R

object ImageLoaderHelper {
    @JvmStatic
    val instance = this

    fun load(view: ImageView, url: String?) = com.bramerel.app.utils.ImageLoader.load(view, url)
}

/** The badge of a locked template. */
object PlaceholderHelper {
    @JvmStatic
    val instance = this

    fun placeholderRes(): Int = R.drawable.ic_template_lock
}

object ViewUtils {
    @JvmStatic
    fun setRadius(view: ImageView, dp: Int) {
        view.clipToOutline = true
        view.outlineProvider = object : android.view.ViewOutlineProvider() {
            override fun getOutline(v: View, outline: android.graphics.Outline) =
                outline.setRoundRect(0, 0, v.width, v.height, dp * v.resources.displayMetrics.density)
        }
    }

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)
}

class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
