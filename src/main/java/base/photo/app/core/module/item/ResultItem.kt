package base.photo.app.core.module.item

import android.graphics.Bitmap

/** What a tool panel picked (its type, the picture's path and bitmap), applied by the maker once posted. */
class ResultItem(val type: Int, val path: String?, val bitmap: Bitmap?)
