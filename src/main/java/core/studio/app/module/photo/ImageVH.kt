/*
 * Holds the image view of a photo list cell.
 */
package core.studio.app.module.photo

import android.view.View
import android.widget.ImageView
import com.bramerel.app.R
import com.bramerel.app.utils.EmptyHolder

/** A photo cell of item_list_image. */
class ImageVH(itemView: View) : EmptyHolder(itemView) {
    /**
     * Found once here, so binding does not search the cell again.
     */
    val image: ImageView = itemView.findViewById(R.id.image)
}
