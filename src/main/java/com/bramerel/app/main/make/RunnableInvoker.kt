package com.bramerel.app.main.make

/**
 * Wraps a lambda as a Runnable so it can be posted to a view or handler.
 */
class RunnableInvoker(private val action: () -> Unit) : Runnable {

    override fun run() {
        action()
    }
}
