/*
 * Keeps pictures in a list with a cursor. applyBitmap adds or replaces the step at the cursor and
 * shows it, while undo and redo move the cursor and show that step without changing the list.
 */
package com.bramerel.app.main.image

import android.graphics.Bitmap
import com.bramerel.app.view.imagezoom.ImageViewTouch

/** The editor's picture with its history: applied pictures can be undone and redone. */
class ImageEditor(private val view: ImageViewTouch) {
    private val history = mutableListOf<Bitmap>()
    private var index = -1

    val currentBitmap: Bitmap? get() = history.getOrNull(index)
    val canUndo get() = index > 0
    val canRedo get() = index < history.size - 1

    /** Shows [bitmap] as the picture; with [addHistory] it becomes a step that can be undone. */
    fun applyBitmap(bitmap: Bitmap, addHistory: Boolean) {
        if (addHistory || index < 0) {
            // A new step drops every step after the cursor: 4 steps with the cursor at 1 shrink to
            // 2, and the new one becomes index 2.
            while (history.size > index + 1) history.removeAt(history.size - 1)
            history += bitmap
            index = history.size - 1
        } else {
            history[index] = bitmap
        }
        view.setImageBitmap(bitmap)
    }

    fun undo() {
        if (canUndo) view.setImageBitmap(history[--index])
    }

    fun redo() {
        if (canRedo) view.setImageBitmap(history[++index])
    }
}
