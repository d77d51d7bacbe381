/*
 * Decides from the app config whether the save ad may show; the config object is fetched from
 * ObjectFactory on every call.
 */
package lib.common.base.manager.make

import app.core.ObjectFactory
import com.bramerel.app.core.config.IConfig

/** Rules of the picture-making screens. */
interface MakeService {
    /** Whether saving a picture may show the save ad. */
    fun canShowSaveAd(): Boolean
}

class MakeServiceImpl : MakeService {
    override fun canShowSaveAd() = ObjectFactory.getInstance().createInstance(IConfig::class.java).isAdEnabled
}
