package com.bramerel.app.core.transform.item

typealias MPTransformItem = shared.photo.app.core.transform.item.MPTransformItem
