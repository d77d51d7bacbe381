/*
 * Returns the same ObjectFactory singleton that getInstance gives.
 */
package base.photo.app.core

import app.core.ObjectFactory

/** The one factory under the maker's name. */
object ServiceFactory {
    @JvmStatic
    fun instance(): ObjectFactory = ObjectFactory.getInstance()
}
