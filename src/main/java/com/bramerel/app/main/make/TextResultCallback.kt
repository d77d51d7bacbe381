/*
 * A text result callback that ignores the text entity it receives.
 */
package com.bramerel.app.main.make

import app.transform.switchmaps.TextEntity

object TextResultCallback : (TextEntity?) -> Unit {
    override fun invoke(textEntity: TextEntity?) {
        // No-op default callback.
    }
}
