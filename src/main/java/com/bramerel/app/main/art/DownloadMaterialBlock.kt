package com.bramerel.app.main.art

import android.content.Context
import androidx.lifecycle.LiveDataScope
import com.bramerel.app.core.http.download
import m.b.b4.C
import m.b.b4.j1
import m.b.b4.t1
import m.b.b4.w

/**
 * 下载素材块
 */
class DownloadMaterialBlock(val viewModel: MaterialViewModel, val url: String, val context: Context) {

    suspend operator fun invoke(emitter: LiveDataScope<String?>) {
        // Steps 1, 2 and 3 come from the view model in that order; the last stage hands results to
        // DownloadMaterialEmitter bound to this LiveDataScope.
        download(url)
            .t1(viewModel.downloadMaterialStep1())
            .w(viewModel.downloadMaterialStep2())
            .j1(viewModel.downloadMaterialStep3())
            .C(DownloadMaterialEmitter(viewModel, url, context, emitter)::invoke)
    }
}
