package com.bramerel.app.core.viewmodel

import androidx.lifecycle.LiveDataScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.ResponseBody

internal suspend fun MaterialLibViewModel.downloadMaterialImageCollect(
    scope: LiveDataScope<String>,
    url: String,
    pageType: Int,
    body: ResponseBody?
) {
    // body may be null and is passed on unchanged; one String is emitted per call, after withContext
    // returns.
    val result = withContext(Dispatchers.IO) {
        saveImage(url, body, pageType)
    }
    scope.emit(result)
}
