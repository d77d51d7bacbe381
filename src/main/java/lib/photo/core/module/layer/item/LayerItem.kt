package lib.photo.core.module.layer.item

/** The layer class under this package name: the one LayerItem. */
typealias LayerItem = com.bramerel.app.main.make.data.LayerItem
