/*
 * Downloads the file at url as a flow and hands each collected response body to
 * downloadMaterialImageCollect, which saves it on Dispatchers.IO and emits one String.
 */
package com.bramerel.app.core.viewmodel

import androidx.lifecycle.LiveDataScope

import com.bramerel.app.core.http.downloadFile


import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

internal suspend fun MaterialLibViewModel.downloadMaterialImage(
    scope: LiveDataScope<String>,
    url: String,
    pageType: Int
) {
    // the image is requested from the url as given
    downloadFile(url).onStart {
    }.catch {
    }.onCompletion {
    }.collect { body ->
        downloadMaterialImageCollect(scope, url, pageType, body)
    }
}
