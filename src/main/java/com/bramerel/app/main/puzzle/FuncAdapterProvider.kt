/*
 * Supplies a new FuncAdapter instance each time it is invoked.
 */
package com.bramerel.app.main.puzzle

object FuncAdapterProvider : () -> FuncAdapter {
    override fun invoke(): FuncAdapter = FuncAdapter()
}
