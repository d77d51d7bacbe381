package base.photo.app.main.make.layer

/** The layer class under this package name: the one LayerItem. */
typealias LayerItem = com.bramerel.app.main.make.data.LayerItem
