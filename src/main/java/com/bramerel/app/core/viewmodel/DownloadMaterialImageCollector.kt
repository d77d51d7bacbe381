package com.bramerel.app.core.viewmodel

import androidx.lifecycle.LiveDataScope

import m.b.h
import m.b.i1

import okhttp3.ResponseBody

internal suspend fun MaterialLibViewModel.downloadMaterialImageCollect(
    scope: LiveDataScope<String>,
    url: String,
    pageType: Int,
    body: ResponseBody?
) {
    // body may be null and is passed on unchanged; one String is emitted per call, after h
    // returns.
    val result = h(i1.c()) {
        MaterialLibViewModel.g(this@downloadMaterialImageCollect, url, body, pageType)
    }
    scope.emit(result)
}
