/*
 * Supplies the ten mosaic drawable ids, in order from 1 to 10. Each call builds a new list.
 */
package com.bramerel.app.main.image

import com.bramerel.app.R

object MosaicList : () -> List<Int> {
    override fun invoke(): List<Int> {
        return listOf(
            R.drawable.mosaic_1,
            R.drawable.mosaic_2,
            R.drawable.mosaic_3,
            R.drawable.mosaic_4,
            R.drawable.mosaic_5,
            R.drawable.mosaic_6,
            R.drawable.mosaic_7,
            R.drawable.mosaic_8,
            R.drawable.mosaic_9,
            R.drawable.mosaic_10
        )
    }
}
