/*
 * Callable no-argument action whose invocation does nothing.
 */
package com.bramerel.app.main.puzzle

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
