package com.bramerel.app.core.viewmodel

import androidx.lifecycle.LiveDataScope

import com.bramerel.app.core.http.downloadFile


import m.b.b4.C
import m.b.b4.j1
import m.b.b4.t1
import m.b.b4.w

/**
 * Only the last block acts on the response, passing its body on with the same url and pageType.
 */
internal suspend fun MaterialLibViewModel.downloadMaterialImage(
    scope: LiveDataScope<String>,
    url: String,
    pageType: Int
) {
    // the image is requested from the url as given
    downloadFile(url).t1 {
    }.w {
    }.j1 {
    }.C { body ->
        downloadMaterialImageCollect(scope, url, pageType, body)
    }
}
