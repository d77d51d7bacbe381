package lib.photo.core.util

import app.util.ScreenUtils
import lib.shared.config.holder.AppHolder

/** This many dp in pixels on the device's screen. */
fun Int.dp(): Int = ScreenUtils.dpToPx(AppHolder.getApplication(), toFloat())
