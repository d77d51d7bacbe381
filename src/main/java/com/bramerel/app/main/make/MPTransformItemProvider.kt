/*
 * Serves the transform items set up for each object type as a function, and returns null for a
 * type with no entry in the map.
 */
package com.bramerel.app.main.make

import com.bramerel.app.core.transform.ObjEnum
import shared.photo.app.core.transform.item.MPTransformItem

class MPTransformItemProvider(private val transformItems: Map<ObjEnum, List<MPTransformItem>>) :
    (ObjEnum) -> List<MPTransformItem>? {
    override fun invoke(type: ObjEnum): List<MPTransformItem>? {
        return transformItems[type]
    }
}
