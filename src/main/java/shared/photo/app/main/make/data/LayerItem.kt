package shared.photo.app.main.make.data

/** The layer class under this package name: the one LayerItem. */
typealias LayerItem = com.bramerel.app.main.make.data.LayerItem
