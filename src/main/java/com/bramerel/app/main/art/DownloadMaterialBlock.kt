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
        // Steps 1, 2 and 3 come from the view model in that order; the last stage hands results to
        // DownloadMaterialEmitter bound to this LiveDataScope.
        download(url)
            .onStart(viewModel.downloadMaterialStep1())
            .catch(viewModel.downloadMaterialStep2())
            .onCompletion(viewModel.downloadMaterialStep3())
            .collect(DownloadMaterialEmitter(viewModel, url, context, emitter)::invoke)
    }
}
