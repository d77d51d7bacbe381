/*
 * Keeps the canvas's layer list along with an undoable history. addItem and removeItem apply the
 * change to items, tell the listener, record the step on the undo stack and clear the redo stack.
 * undo applies the opposite of the last step and moves it to the redo stack; redo applies it again
 * and moves it back. Every change ends with onBackStackStateChanged, so the listener can update
 * the undo and redo buttons.
 */
package com.bramerel.app.main.make

import base.photo.app.main.make.layer.LayerItem
import base.photo.app.main.make.layer.LayerListener
import com.bramerel.app.core.transform.ObjEnum

/**
 * The maker's layer list with its undo and redo stacks: each add or remove is a step; a new step
 * drops the redo stack. New layers get numbered names per kind ("文字 1", "文字 2"...).
 */
class LayerStateManager(private val listener: LayerListener) {
    private class Step(val item: LayerItem, val added: Boolean)

    private val undoStack = ArrayDeque<Step>()
    private val redoStack = ArrayDeque<Step>()
    private val counters = mutableMapOf<ObjEnum, Int>()
    val items = mutableListOf<LayerItem>()

    /**
     * Counters only grow, so numbers are never reused: after naming text 1 and text 2 and undoing
     * text 2, the next text layer is text 3. Kinds missing from NAMES get the generic name.
     */
    fun createName(type: ObjEnum): String {
        val n = (counters[type] ?: 0) + 1
        counters[type] = n
        return "${NAMES[type] ?: "图层"} $n"
    }

    fun addItem(item: LayerItem) = push(Step(item, true))

    fun removeItem(item: LayerItem) {
        // Removing a layer that is not in the list records no step. Adding has no such check, so
        // adding the same item twice records two steps and lists it twice.
        if (item in items) push(Step(item, false))
    }

    fun canUndo() = undoStack.isNotEmpty()
    fun canRedo() = redoStack.isNotEmpty()

    fun undo() {
        val step = undoStack.removeLastOrNull() ?: return
        // Undoing an add removes the layer; undoing a remove adds it back at the end of the list.
        apply(step.item, !step.added)
        redoStack.addLast(step)
        notifyState()
    }

    fun redo() {
        val step = redoStack.removeLastOrNull() ?: return
        apply(step.item, step.added)
        undoStack.addLast(step)
        notifyState()
    }

    private fun push(step: Step) {
        apply(step.item, step.added)
        undoStack.addLast(step)
        redoStack.clear()
        notifyState()
    }

    private fun apply(item: LayerItem, add: Boolean) {
        if (add) {
            items += item
            listener.onLayerItemAdded(item)
        } else {
            // Removes only the first occurrence of the item.
            items -= item
            listener.onLayerItemRemoved(item)
        }
    }

    private fun notifyState() = listener.onBackStackStateChanged(canUndo(), canRedo())

    private companion object {
        // Base names per layer kind, each followed by that kind's counter.
        val NAMES = mapOf(ObjEnum.OBJ_PERSON to "人物", ObjEnum.OBJ_STICKER to "贴纸", ObjEnum.OBJ_IMAGE to "图片",
            ObjEnum.OBJ_TEXT to "文字", ObjEnum.OBJ_BACKGROUND to "背景")
    }
}
