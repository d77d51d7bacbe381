package com.bramerel.app.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.bramerel.app.R

/** Resource look-ups of the photo area (ColorUtil and the sticker panel's ResUtils are this). */
object ResUtils {
    /** The lock mark drawn over a locked material picture. */
    @JvmStatic
    fun placeholder(): Int = R.drawable.ic_material_lock

    @JvmStatic
    fun getColor(resId: Int, ctx: Context): Int = ContextCompat.getColor(ctx, resId)
}
