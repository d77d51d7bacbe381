/*
 * Callbacks carrying fresh balance figures and WeChat profile details.
 */
package cm.largeboard.core.account

interface IAccountListener {
    fun onBalanceUpdated(coin: Long, money: String)

    fun onWechatInfoUpdated(nickname: String?, avatar: String?)
}
