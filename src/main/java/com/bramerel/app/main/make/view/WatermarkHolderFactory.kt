/*
 * Creates the holder for each view-type code from ViewTypeResolver: 0 is text, 1 is image, 2 is
 * sticker, 3 is pattern and 4 is frame. Each holder is built by that factory's Default with the
 * given inflater and parent.
 */
package com.bramerel.app.main.make.view

import android.view.LayoutInflater
import android.view.ViewGroup
import base.photo.app.main.make.holder.FrameHolderFactory
import base.photo.app.main.make.holder.ImageHolderFactory
import base.photo.app.main.make.holder.PatternHolderFactory
import base.photo.app.main.make.holder.StickerHolderFactory
import base.photo.app.main.make.holder.TextHolderFactory
import base.photo.app.main.make.holder.WatermarkHolder

object WatermarkHolderFactory :
    Function3<LayoutInflater, ViewGroup, Int, WatermarkHolder> {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): WatermarkHolder {
        // Any other code, including the -1 that ViewTypeResolver gives an unknown category, falls
        // back to a pattern holder, so every code gets a holder.
        return when (viewType) {
            0 -> TextHolderFactory.Default.create(inflater, parent)
            1 -> ImageHolderFactory.Default.create(inflater, parent)
            2 -> StickerHolderFactory.Default.create(inflater, parent)
            3 -> PatternHolderFactory.Default.create(inflater, parent)
            4 -> FrameHolderFactory.Default.create(inflater, parent)
            else -> PatternHolderFactory.Default.create(inflater, parent)
        }
    }
}
