package com.bramerel.app.main.art

import android.content.Context
import androidx.lifecycle.LiveDataScope
import kotlinx.coroutines.withContext
import m.b.i1

class DownloadMaterialEmitter(val viewModel: MaterialViewModel, val url: String, val context: Context,
                              val scope: LiveDataScope<String?>) {

    suspend operator fun invoke(value: ByteArray?) {
        // Null and zero-length downloads both emit null, so observers see one failure value; only
        // non-empty bytes get saved.
        if (value?.isNotEmpty() == true) {
            scope.emit(withContext(i1.c()) {
                viewModel.saveMaterial(context, url, value)
            })
        } else {
            scope.emit(null)
        }

    }
}
