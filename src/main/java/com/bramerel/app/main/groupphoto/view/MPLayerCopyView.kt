package com.bramerel.app.main.groupphoto.view

/** The group photo's name for the layer canvas: the one MPLayerView. */
typealias MPLayerCopyView = com.bramerel.app.main.make.view.MPLayerView
