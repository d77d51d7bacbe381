package com.bramerel.app.main.art

import android.content.Context
import androidx.lifecycle.LiveDataScope
import com.bramerel.app.core.http.download
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * 下载素材块
 */
class DownloadMaterialBlock(val viewModel: MaterialViewModel, val url: String, val context: Context) {

    suspend operator fun invoke(emitter: LiveDataScope<String?>) {
        // The start, error and end handlers come from the view model; the bytes go to
        // DownloadMaterialEmitter bound to this LiveDataScope.
        download(url)
            .onStart(viewModel.onDownloadStart())
            .catch(viewModel.onDownloadError())
            .onCompletion(viewModel.onDownloadEnd())
            .collect(DownloadMaterialEmitter(viewModel, url, context, emitter)::invoke)
    }
}
