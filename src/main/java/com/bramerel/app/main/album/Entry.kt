/*
 * Sent between screens as a Serializable intent extra, which every Kotlin enum is.
 */
package com.bramerel.app.main.album

/** What a photo picked in the album is for; PhotoConst.enterPage routes each to its screen. */
enum class Entry {
    SINGLE_SELECT, SELECT_MULTIPLE, EDIT, STICKER, BG, BOKEH, ANIM, CUT, PUZZLE, MULTI_USER
}
