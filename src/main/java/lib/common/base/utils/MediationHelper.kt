/*
 * Fetches the mediation manager from ObjectFactory on every call. getInstance, getMgr and get are
 * other names for the same lookup, and withMediationMgr runs a block with the manager as receiver.
 */
package lib.common.base.utils

import app.core.ObjectFactory
import cm.tt.cmmediationchina.core.`in`.IMediationMgr

/** The screens' access to the ad mediation manager. */
object MediationHelper {
    @JvmStatic
    fun getMediationMgr(): IMediationMgr = ObjectFactory.getInstance().createInstance(IMediationMgr::class.java)

    @JvmStatic
    fun getInstance(): IMediationMgr = getMediationMgr()

    @JvmStatic
    fun withMediationMgr(block: IMediationMgr.() -> Unit) = getMediationMgr().block()

    @JvmStatic
    fun getMgr(): IMediationMgr = getMediationMgr()

    fun get(): IMediationMgr = getMediationMgr()
}
