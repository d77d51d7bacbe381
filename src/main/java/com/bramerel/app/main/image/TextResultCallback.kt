/*
 * Accepts a nullable TextEntity and ignores it, so invoking it has no effect.
 */
package com.bramerel.app.main.image

import app.transform.switchmaps.TextEntity

object TextResultCallback : (TextEntity?) -> Unit {
    override fun invoke(textEntity: TextEntity?) {
    }
}
