package com.bramerel.app.main.make.data

/** The maker's name for a layer: the one LayerItem class. */
typealias MPLayerItem = LayerItem
