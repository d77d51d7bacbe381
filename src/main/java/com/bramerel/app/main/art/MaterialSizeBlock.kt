package com.bramerel.app.main.art

import kotlinx.coroutines.withContext
import m.b.i1

class MaterialSizeBlock(val viewModel: MaterialViewModel, val url: String) {

    suspend operator fun invoke() {
        val value = withContext(i1.c()) {
            MaterialSizeCalculator(url)()
        }
        // postValue delivers the size, null included, to observers asynchronously on the main
        // thread.
        viewModel.getMaterialSize().postValue(value)
    }
}
