// The views of layout activity_group_photo, looked up by id (in place of the Kotlin Android Extensions plugin).
package kotlinx.android.synthetic.main.activity_group_photo

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.bramerel.app.R
import com.bramerel.app.main.make.view.MPLayerView
import com.bramerel.app.view.GroupPhotoBottomView

/**
 * Each read searches the view tree again.
 */
val Activity.textDefine: TextView get() = findViewById(R.id.textDefine)
/**
 * The declared type must match the layout's view class, or the cast in findViewById throws.
 */
val Activity.imageCancel: TextView get() = findViewById(R.id.imageCancel)
val Activity.layer_layout: FrameLayout get() = findViewById(R.id.layer_layout)
/**
 * MPLayerView and GroupPhotoBottomView must be the classes named in the layout for these reads to
 * work.
 */
val Activity.layer_view: MPLayerView get() = findViewById(R.id.layer_view)
val Activity.fl_transform: FrameLayout get() = findViewById(R.id.fl_transform)
val Activity.flGroupRoot: FrameLayout get() = findViewById(R.id.flGroupRoot)
/**
 * Read before setContentView or from another activity, no view is found and the read fails.
 */
val Activity.bottom_view: GroupPhotoBottomView get() = findViewById(R.id.bottom_view)
