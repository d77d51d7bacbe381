/*
 * An interface plus the implementation HApplication registers for it. That implementation always
 * answers 0, so no user reaches level 2 through it.
 */
package base.photo.app.core.service

/** The user's VIP level: 0 none, 2 the level that unlocks templates through a plain page ad. */
interface VipInfoService {
    val vipLevel: Int
}

/** No purchase here: every user is unpaid. */
class VipInfoServiceImpl : VipInfoService {
    override val vipLevel: Int get() = 0
}
