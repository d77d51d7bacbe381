package com.bramerel.app.bean

import com.huantansheng.easyphotos.models.album.entity.Photo

/** A date header row in a photo list: its title and how many photos follow it. */
class PhotoGroup(val title: String, var childCount: Int) : Photo(null, null, null, 0, 0, 0, 0, 0, null)
