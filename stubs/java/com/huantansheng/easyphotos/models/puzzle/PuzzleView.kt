// Stand-in for EasyPhotos' puzzle view (com.huantansheng.easyphotos, not served by any registry
// here): lays the pieces out in an even grid (as many columns as the square root rounds up to),
// each picture centre-cropped into its cell with a gap that lets the background show; a tap
// selects a piece (framed) or, on the selected one, clears the selection.
package com.huantansheng.easyphotos.models.puzzle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.ceil
import kotlin.math.sqrt

class PuzzleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val pieces = mutableListOf<Drawable>()
    private val gap = (4 * resources.displayMetrics.density).toInt()
    private val framePaint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#FF5722")
        strokeWidth = 3 * resources.displayMetrics.density
    }

    /** The selected piece's index, -1 when none is. */
    var handlingIndex = -1
        private set
    private var onPieceSelected: (Int) -> Unit = {}

    val pieceCount get() = pieces.size

    fun getPiece(index: Int): Drawable = pieces[index]

    fun addPieces(drawables: List<Drawable>) {
        pieces += drawables
        invalidate()
    }

    /** Called with the selected piece's index, or -1 when the selection is cleared. */
    fun setOnPieceSelectedListener(listener: (Int) -> Unit) {
        onPieceSelected = listener
    }

    /** Puts [drawable] in place of the selected piece; nothing happens when none is selected. */
    fun replace(drawable: Drawable) {
        if (handlingIndex !in pieces.indices) return
        pieces[handlingIndex] = drawable
        invalidate()
    }

    fun clearHandling() {
        handlingIndex = -1
    }

    /** The cell of piece [index] inside this view. */
    fun pieceBounds(index: Int): Rect {
        val columns = ceil(sqrt(pieces.size.toDouble())).toInt().coerceAtLeast(1)
        val rows = (pieces.size + columns - 1) / columns
        val w = width / columns
        val h = height / rows.coerceAtLeast(1)
        val left = index % columns * w
        val top = index / columns * h
        return Rect(left + gap, top + gap, left + w - gap, top + h - gap)
    }

    override fun onDraw(canvas: Canvas) {
        pieces.forEachIndexed { i, piece ->
            val cell = pieceBounds(i)
            canvas.save()
            canvas.clipRect(cell)
            val scale = maxOf(cell.width().toFloat() / piece.intrinsicWidth.coerceAtLeast(1), cell.height().toFloat() / piece.intrinsicHeight.coerceAtLeast(1))
            val dw = (piece.intrinsicWidth.coerceAtLeast(1) * scale).toInt()
            val dh = (piece.intrinsicHeight.coerceAtLeast(1) * scale).toInt()
            piece.setBounds(cell.centerX() - dw / 2, cell.centerY() - dh / 2, cell.centerX() + dw / 2, cell.centerY() + dh / 2)
            piece.draw(canvas)
            canvas.restore()
            if (i == handlingIndex) canvas.drawRect(cell, framePaint)
        }
    }

    /**
     * Every touch is consumed, but only the lifted finger acts, by choosing a cell; the library's
     * puzzle view also lets the finger move and zoom a piece and drag the lines between pieces.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val hit = pieces.indices.firstOrNull { pieceBounds(it).contains(event.x.toInt(), event.y.toInt()) } ?: -1
            handlingIndex = if (hit == handlingIndex) -1 else hit
            invalidate()
            onPieceSelected(handlingIndex)
        }
        return true
    }
}
