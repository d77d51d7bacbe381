// The views of layout activity_modify_clip_2, looked up by id (in place of the Kotlin Android Extensions plugin).
package kotlinx.android.synthetic.main.activity_modify_clip_2

import android.app.Activity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.bramerel.app.view.ClipMenuItemView
import com.airbnb.lottie.LottieAnimationView
import com.bramerel.app.view.ModifyClipView
import com.bramerel.app.R

/**
 * Every getter repeats findViewById on each read, so code that reads in a loop can keep the view
 * in a local.
 */
val Activity.imagePortrait: ClipMenuItemView get() = findViewById(R.id.imagePortrait)
val Activity.imageCut: ClipMenuItemView get() = findViewById(R.id.imageCut)
val Activity.imageEraser: ClipMenuItemView get() = findViewById(R.id.imageEraser)
/**
 * A same-named getter exists in the activity_clip_human_body package, and the import decides which
 * is used.
 */
val Activity.lottieView: LottieAnimationView get() = findViewById(R.id.lottieView)
val Activity.imageBack: TextView get() = findViewById(R.id.imageBack)
val Activity.imageForward: TextView get() = findViewById(R.id.imageForward)
/**
 * The cut-out canvas; its state lives in the view, not in this getter.
 */
val Activity.modifyClipView: ModifyClipView get() = findViewById(R.id.modifyClipView)
val Activity.imageShowOrigin: TextView get() = findViewById(R.id.imageShowOrigin)
val Activity.imageTip: TextView get() = findViewById(R.id.imageTip)
/**
 * The declared types must match the layout's classes, or findViewById's cast throws.
 */
val Activity.seekBarOffset: SeekBar get() = findViewById(R.id.seekBarOffset)
val Activity.seekBarSize: SeekBar get() = findViewById(R.id.seekBarSize)
val Activity.textSize: TextView get() = findViewById(R.id.textSize)
val Activity.imageConfirm: TextView get() = findViewById(R.id.imageConfirm)
/**
 * These getters work only after setContentView has put this layout in place.
 */
val Activity.imageClose: TextView get() = findViewById(R.id.imageClose)
val Activity.imageDownLoad: TextView get() = findViewById(R.id.imageDownLoad)
val Activity.textCursorSize: TextView get() = findViewById(R.id.textCursorSize)
val Activity.textCursorOffset: TextView get() = findViewById(R.id.textCursorOffset)
val Activity.containerCursorSize: LinearLayout get() = findViewById(R.id.containerCursorSize)
val Activity.flSeekbar: FrameLayout get() = findViewById(R.id.flSeekbar)
val Activity.llTitle: LinearLayout get() = findViewById(R.id.llTitle)
/**
 * A missing id makes the read fail, since each getter declares a non-null type.
 */
val Activity.flCanvas: FrameLayout get() = findViewById(R.id.flCanvas)
