package base.photo.app.main.make.drawable

import android.graphics.Color
import android.graphics.drawable.ColorDrawable

/** The empty canvas behind the layers once the background is gone: plain light grey. */
class PlaceholderDrawable : ColorDrawable(Color.LTGRAY)
