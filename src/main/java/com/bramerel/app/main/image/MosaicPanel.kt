/*
 * Lets the user paint a tiled brush pattern over the shown picture by touch, and reports each
 * painted result. The constructor adds one thumbnail per brush, selects brush 0 and takes over the
 * image view's touch listener. selectBrush turns the chosen drawable into a repeating shader on
 * the shared paint. paintAt draws with that paint onto a mutable copy of the source, which is made
 * on the first touch and kept in painted, then shows it in the image view and passes it to the
 * action listener. The touch listener is removed when the panel leaves the window.
 */
package com.bramerel.app.main.image

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.bramerel.app.R
import com.bramerel.app.core.transform.TransformView
import com.bramerel.app.view.imagezoom.ImageViewTouch

/**
 * The mosaic panel: pick a brush of [MosaicList], then paint it over the picture with a finger;
 * the painted picture is shown as a preview until applied or given up.
 */
@SuppressLint("ViewConstructor", "ClickableViewAccessibility")
class MosaicPanel(context: Context, private val imageView: ImageViewTouch, private val source: Bitmap) :
    FrameLayout(context), TransformView {
    private var actionListener: TransformView.ActionListener? = null
    private val brushes = MosaicList()
    /**
     * Index into brushes of the brush whose shader is on paint; it changes only through
     * selectBrush.
     */
    var selectedBrush = 0
        private set
    /**
     * Null until the first touch. After that it is the single mutable ARGB_8888 copy of source
     * that every stroke adds to, so source itself is never drawn on.
     */
    var painted: Bitmap? = null
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        inflate(context, R.layout.layout_mosaic_panel, this)
        val list = findViewById<LinearLayout>(R.id.ll_items)
        brushes.forEachIndexed { i, res ->
            list.addView(ImageView(context).apply {
                // Each thumbnail's click selects the brush at the same index, so thumbnail order
                // and brush order stay the same.
                setImageResource(res)
                setPadding(8, 8, 8, 8)
                setOnClickListener { selectBrush(i) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        selectBrush(0)
        findViewById<View>(R.id.fl_give_up).setOnClickListener { actionListener?.onGiveUp(this, TYPE) }
        findViewById<View>(R.id.fl_apply).setOnClickListener { actionListener?.onApply(TYPE) }
        // Returning true consumes every event, so the image view's own touch handling does not run
        // while this listener is set; onDetachedFromWindow clears it.
        imageView.setOnTouchListener { _, e -> paintAt(e); true }
    }

    fun selectBrush(index: Int) {
        selectedBrush = index
        val list = findViewById<LinearLayout>(R.id.ll_items)
        // The selected thumbnail is fully opaque and the others are drawn at 40% alpha.
        for (i in 0 until list.childCount) list.getChildAt(i).alpha = if (i == index) 1f else 0.4f
        // The drawable is rendered at 16 by 16 and tiled, so each pattern cell covers 16 by 16
        // bitmap pixels whatever the picture's size.
        val brush = ContextCompat.getDrawable(context, brushes[index])!!.toBitmap(16, 16)
        paint.shader = BitmapShader(brush, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
    }

    private fun paintAt(e: MotionEvent) {
        // Only down and move draw; up, cancel and other events are consumed without painting.
        if (e.actionMasked != MotionEvent.ACTION_DOWN && e.actionMasked != MotionEvent.ACTION_MOVE) return
        val target = painted ?: source.copy(Bitmap.Config.ARGB_8888, true).also { painted = it }
        val inverse = Matrix()
        // Touch points are in view coordinates. Removing the padding and mapping through the
        // inverse of the image matrix gives bitmap pixels: with the image shown at scale 0.5 and
        // no offset, a touch at (100, 40) paints at (200, 80).
        imageView.imageMatrix.invert(inverse)
        val pt = floatArrayOf(e.x - imageView.paddingLeft, e.y - imageView.paddingTop)
        inverse.mapPoints(pt)
        // The dot radius is one sixteenth of the bitmap width, for example 67.5 px on a 1080-wide
        // picture, so a stroke covers the same share of the picture at any zoom.
        Canvas(target).drawCircle(pt[0], pt[1], target.width / 16f, paint)
        // The same bitmap is set again so the view picks up the new stroke.
        imageView.setImageBitmap(target)
        actionListener?.onBitmapAdded(TYPE, null, target)
    }

    override fun onDetachedFromWindow() {
        imageView.setOnTouchListener(null)
        super.onDetachedFromWindow()
    }

    override fun setActionListener(listener: TransformView.ActionListener) {
        actionListener = listener
    }

    companion object {
        const val TYPE = 7
    }
}
