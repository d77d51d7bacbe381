/*
 * Works out the material size on the IO dispatcher and posts it, possibly null, to the view
 * model's size LiveData.
 */
package com.bramerel.app.main.art

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class MaterialSizeBlock(val viewModel: MaterialViewModel, val url: String) {

    suspend operator fun invoke() {
        val value = withContext(Dispatchers.IO) {
            MaterialSizeCalculator(url)()
        }
        viewModel.getMaterialSize().postValue(value)
    }
}
