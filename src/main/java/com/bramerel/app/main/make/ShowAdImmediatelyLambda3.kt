/*
 * Adapts a block into a function object that simply runs it when invoked.
 */
package com.bramerel.app.main.make

class ShowAdImmediatelyLambda3(
    private val activity: MakePictureActivity,
    private val block: () -> Unit
) : () -> Unit {

    override fun invoke() {
        block()
    }

}
