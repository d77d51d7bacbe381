package com.bramerel.app.bean

/** Anything the picture feed and the material tabs list. */
interface ArtItem
