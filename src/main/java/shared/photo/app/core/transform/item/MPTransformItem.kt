/*
 * Pairs a panel type with an optional view factory. Without a factory the item reports unavailable
 * and createView gives null.
 */
package shared.photo.app.core.transform.item

import android.content.Context
import android.view.View

/** A bottom panel by its type (1 background, 16 person picker): whether it is offered and how its view is made. */
class MPTransformItem(val type: Int, private val factory: ((Context) -> View?)?) {
    fun isAvailable(): Boolean = factory != null

    fun createView(context: Context): View? = factory?.invoke(context)
}
