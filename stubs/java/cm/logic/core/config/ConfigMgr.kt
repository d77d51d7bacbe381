// Stand-in for the remote app-config service (ad and feature switches), which cannot be had
// here: there is no remote config, so loading it only logs.
package cm.logic.core.config

import android.util.Log
import cm.logic.core.config.`in`.IConfigMgr

class ConfigMgr : IConfigMgr {
    override fun postLoadAndRequestConfig() {
        Log.i("ConfigMgr", "no remote config")
    }
}
