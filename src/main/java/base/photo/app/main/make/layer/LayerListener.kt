/*
 * The screen implements these callbacks. onBackStackStateChanged reports whether a step back and a
 * step forward are possible. onTemplateApplied's entity and extra object may both be null.
 */
package base.photo.app.main.make.layer

import com.bramerel.app.bean.MaterialEntity

/** What the maker's state manager tells the screen: layers in and out, a template, undo/redo state. */
interface LayerListener {
    fun onLayerItemRemoved(mpLayerItem: LayerItem)
    fun onLayerItemAdded(mpLayerItem: LayerItem)
    fun onTemplateApplied(entity: MaterialEntity?, obj: Any?)
    fun onBackStackStateChanged(backEnable: Boolean, forwardEnable: Boolean)
}
