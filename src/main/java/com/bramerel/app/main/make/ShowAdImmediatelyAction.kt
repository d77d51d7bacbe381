/*
 * A pending action that simply runs the wrapped block when invoked.
 */
package com.bramerel.app.main.make

class ShowAdImmediatelyAction(private val activity: MakePictureActivity, private val block: () -> Unit) : () -> Unit {
    override fun invoke() { block.invoke() }
}
