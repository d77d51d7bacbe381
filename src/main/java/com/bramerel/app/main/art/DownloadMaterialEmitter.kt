/*
 * Turns each downloaded byte array into one LiveData emission: non-empty bytes are saved through
 * the view model and the save result is emitted.
 */
package com.bramerel.app.main.art

import android.content.Context
import androidx.lifecycle.LiveDataScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class DownloadMaterialEmitter(val viewModel: MaterialViewModel, val url: String, val context: Context,
                              val scope: LiveDataScope<String?>) {

    suspend operator fun invoke(value: ByteArray?) {
        // Null and zero-length arrays both take the else branch and emit null.
        if (value?.isNotEmpty() == true) {
            scope.emit(withContext(Dispatchers.IO) {
                viewModel.saveMaterial(context, url, value)
            })
        } else {
            scope.emit(null)
        }

    }
}
