/*
 * Refreshes the activity's layers, reaching the activity through the template action's listener.
 */
package com.bramerel.app.main.make

class LayerViewRefreshRunnable(private val action: ApplyTemplateAction) : Runnable {
    override fun run() {
        MakePictureActivity.refreshLayers(action.listener.activity)
    }
}
