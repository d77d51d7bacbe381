/*
 * Supplies a callback that takes a nullable TextEntity and ignores it.
 */
package com.bramerel.app.main.groupphoto

import app.transform.switchmaps.TextEntity

object TextResultLambda: (TextEntity?) -> Unit {
    override fun invoke(entity: TextEntity?) {
    }
}
