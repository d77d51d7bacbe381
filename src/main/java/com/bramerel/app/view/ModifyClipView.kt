/*
 * The photo's editing state is kept in photo pixels. setData fixes base, which is the clip
 * stretched to the rotated photo. mask is always a copy of base with the committed strokes
 * replayed on it, and it is rebuilt on setData, undo, redo and a cancelled touch. During a touch
 * the running stroke is painted straight into mask on each event, and only ACTION_UP moves it onto
 * the undo list. onDraw stretches the photo, the tinted mask and the cursor over the whole view,
 * while getCurCanvas combines photo and mask into a cached result that any change throws away.
 */
package com.bramerel.app.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import base.support.kit.util.dp
import core.shared.app.utils.BitmapUtils

/**
 * The manual cut-out canvas: the photo with the cut-out drawn over it as a tinted mask. The brush
 * adds to the mask, the eraser takes from it, each stroke a step that undo/redo walk; the brush
 * point sits [setCursorOffset] above (or below) the finger. In result mode only the cut-out part
 * of the photo is drawn, on a transparent ground.
 */
class ModifyClipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /**
     * Width and path are in photo pixels, so replaying a stroke onto a fresh mask gives the same
     * pixels whatever the view's size.
     */
    private class Stroke(val eraser: Boolean, val width: Float, val path: Path)

    /**
     * The photo after rotation; with rotation 0 it is the very bitmap the caller passed in.
     */
    private var origin: Bitmap? = null
    private var base: Bitmap? = null
    /**
     * Only its alpha counts: both the tint filter and SRC_IN in getCurCanvas ignore its colour.
     */
    private var mask: Bitmap? = null
    private var result: Bitmap? = null
    /**
     * Undo stack, newest last; undone is the redo stack, also newest last.
     */
    private val strokes = ArrayList<Stroke>()
    private val undone = ArrayList<Stroke>()
    private var current: Stroke? = null
    /**
     * Cursor centre in view pixels with the offset applied; null while no stroke runs, which hides
     * the cursor.
     */
    private var touch: PointF? = null
    private var eraser = false
    private var showResult = false
    private var showGuideLine = false
    /**
     * In view pixels; each Stroke keeps its own width, so a change only affects later strokes.
     */
    private var strokeWidth = 30.dp().toFloat()
    private var cursorOffset = 0f
    private var stepListener: ((Boolean, Boolean) -> Unit)? = null

    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val maskPaint = Paint(Paint.FILTER_BITMAP_FLAG).apply {
        // SRC_IN keeps each mask pixel's alpha but gives it MASK_COLOR, and alpha 128 lets the
        // photo show through.
        colorFilter = PorterDuffColorFilter(MASK_COLOR, PorterDuff.Mode.SRC_IN)
        alpha = 128
    }
    private val cursorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2.dp().toFloat()
    }

    /** The photo turned by [rotation] degrees, and the cut-out (drawn to the photo's size) as the starting mask. */
    fun setData(origin: Bitmap, clip: Bitmap?, rotation: Int) {
        // rotate gives null only for a null bitmap, so this return leaves the view as it was.
        val photo = BitmapUtils.rotate(origin, rotation) ?: return
        this.origin = photo
        base = Bitmap.createBitmap(photo.width, photo.height, Bitmap.Config.ARGB_8888).also {
            if (clip != null) Canvas(it).drawBitmap(clip, null, Rect(0, 0, photo.width, photo.height), bitmapPaint)
        }
        strokes.clear()
        undone.clear()
        rebuildMask()
        notifySteps()
    }

    /**
     * The mode is read at ACTION_DOWN, so a stroke already running keeps the mode it began with.
     */
    fun enterCutMode() {
        eraser = false
    }

    fun enterEraserMode() {
        eraser = true
    }

    fun setShowResult(show: Boolean) {
        showResult = show
        invalidate()
    }

    fun setStepListener(listener: (canBack: Boolean, canForward: Boolean) -> Unit) {
        stepListener = listener
    }

    fun undo() {
        if (strokes.isEmpty()) return
        // A mask cannot be drawn backwards, so it is rebuilt from base with the remaining strokes.
        undone.add(strokes.removeAt(strokes.size - 1))
        rebuildMask()
        notifySteps()
    }

    fun redo() {
        if (undone.isEmpty()) return
        strokes.add(undone.removeAt(undone.size - 1))
        rebuildMask()
        notifySteps()
    }

    /** -1..1: the brush point sits that share of [OFFSET_RANGE_DP] below (negative) or above the finger. */
    fun setCursorOffset(offset: Float) {
        cursorOffset = offset
        invalidate()
    }

    fun setShowGuideLine(show: Boolean) {
        showGuideLine = show
        invalidate()
    }

    /** Brush width in dp. */
    fun setPaintStrokeWidth(width: Int) {
        strokeWidth = width.coerceAtLeast(1).dp().toFloat()
        invalidate()
    }

    /** The cut-out at the photo's size: the photo where the mask is, transparent elsewhere. */
    fun getCurCanvas(): Bitmap? {
        result?.let { return it }
        val photo = origin ?: return null
        val m = mask ?: return null
        val r = Bitmap.createBitmap(photo.width, photo.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(r)
        canvas.drawBitmap(m, 0f, 0f, null)
        canvas.drawBitmap(photo, 0f, 0f, Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN) })
        result = r
        return r
    }

    fun release() {
        // origin is only dropped, not recycled, since with rotation 0 it is the caller's bitmap;
        // touches are refused and nothing is drawn until the next setData.
        listOf(base, mask, result).forEach { BitmapUtils.recycle(it) }
        origin = null
        base = null
        mask = null
        result = null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false declines the gesture, so none of its later events arrive.
        val photo = origin ?: return false
        if (showResult || width == 0) return false
        // One scale from the width maps both axes; a 1080-pixel view over a 2160-pixel photo gives
        // 0.5, so a 90-pixel brush is stored as 180 photo pixels.
        val scale = width.toFloat() / photo.width
        val x = event.x
        // If OFFSET_RANGE_DP.dp() is 240, offset 0.5 puts the brush point 120 pixels above the
        // finger, and -0.5 puts it below.
        val y = event.y - cursorOffset * OFFSET_RANGE_DP.dp()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                current = Stroke(eraser, strokeWidth / scale, Path().apply {
                    moveTo(x / scale, y / scale)
                    // The lineTo to the same point lets a single tap paint a round dot.
                    lineTo(x / scale, y / scale)
                })
            }
            MotionEvent.ACTION_MOVE -> current?.path?.lineTo(x / scale, y / scale)
            MotionEvent.ACTION_UP -> {
                current?.let {
                    strokes.add(it)
                    // A new stroke starts a new branch, so the redo stack is dropped.
                    undone.clear()
                    notifySteps()
                }
                current = null
            }
            MotionEvent.ACTION_CANCEL -> {
                // The running stroke was already painted into mask, so a rebuild is what takes it
                // out.
                current = null
                rebuildMask()
            }
        }
        // The whole path so far is painted again on each event, not just the new segment.
        current?.let { drawStroke(it) }
        touch = if (current == null) null else PointF(x, y)
        result = null
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val photo = origin ?: return
        val dst = Rect(0, 0, width, height)
        if (showResult) {
            getCurCanvas()?.let { canvas.drawBitmap(it, null, dst, bitmapPaint) }
            return
        }
        canvas.drawBitmap(photo, null, dst, bitmapPaint)
        mask?.let { canvas.drawBitmap(it, null, dst, maskPaint) }
        touch?.let { canvas.drawCircle(it.x, it.y, strokeWidth / 2, cursorPaint) }
        if (showGuideLine) {
            val cx = width / 2f
            val cy = height / 2f
            // Marks where the brush would land for a finger at the centre, using the same offset
            // as onTouchEvent.
            val by = cy - cursorOffset * OFFSET_RANGE_DP.dp()
            canvas.drawLine(cx, cy, cx, by, cursorPaint)
            canvas.drawCircle(cx, by, strokeWidth / 2, cursorPaint)
        }
    }

    private fun rebuildMask() {
        val b = base ?: return
        BitmapUtils.recycle(mask)
        mask = b.copy(Bitmap.Config.ARGB_8888, true)
        strokes.forEach { drawStroke(it) }
        result = null
        invalidate()
    }

    private fun drawStroke(stroke: Stroke) {
        val m = mask ?: return
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            strokeWidth = stroke.width
            color = Color.BLACK
            // CLEAR makes covered pixels transparent; the brush's opaque black adds full alpha.
            if (stroke.eraser) xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        Canvas(m).drawPath(stroke.path, paint)
    }

    private fun notifySteps() {
        stepListener?.invoke(strokes.isNotEmpty(), undone.isNotEmpty())
    }

    private companion object {
        const val MASK_COLOR = 0xFF00C8FF.toInt()
        const val OFFSET_RANGE_DP = 80
    }
}
