// The views of layout activity_clip_human_body, looked up by id (in place of the Kotlin Android Extensions plugin).
package kotlinx.android.synthetic.main.activity_clip_human_body

import android.app.Activity
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.bramerel.app.R

/**
 * Each read runs findViewById again with no caching, and it fails when the current content has no
 * view with that id.
 */
val Activity.imagePreview: ImageView get() = findViewById(R.id.imagePreview)
val Activity.imageForeground: ImageView get() = findViewById(R.id.imageForeground)
/**
 * The modify-clip package has a getter with the same name, and the import picks which one is used.
 */
val Activity.lottieView: LottieAnimationView get() = findViewById(R.id.lottieView)
