package com.bramerel.app.main.puzzle

/**
 * Callback that does nothing, for callers needing a () -> Unit.
 */
object GenerateFuncCallback : () -> Unit {
    override fun invoke() {
    }
}
