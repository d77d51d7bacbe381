/*
 * Forwards a saved path, possibly null, directly to the owning SaveViewImageObserver's callback,
 * bypassing that observer's own onChanged handling.
 */
package com.bramerel.app.main.make

import androidx.lifecycle.Observer

class SaveResultObserver(
    private val saveObserver: SaveViewImageObserver
) : Observer<String> {
    override fun onChanged(it: String?) {
        saveObserver.callback(it)
    }
}
