/*
 * Account state read synchronously by callers, plus one asynchronous reload. The two default
 * methods are thin aliases: checkWithdrawType delegates to isBind, and refreshUser to
 * asyncGetAccountAddBalance. An implementation therefore supplies only the abstract members.
 */
package cm.largeboard.core.account

import cm.lib.core.`in`.ICMObserver

/**
 * The account: login token, balance, bound payout accounts; results reach the IAccountListeners.
 * The withdraw manager knows it as g.b.j.c.WithdrawService (checkWithdrawType, refreshUser).
 */
interface IAccountMgr : ICMObserver<IAccountListener> {
    fun getToken(): String
    fun getUserId(): String
    fun getMinWithdrawCoin(): Long
    fun getExchangeRate(): Long
    fun isLogin(): Boolean
    /**
     * isBind and updateBind share the same bindType codes that checkWithdrawType passes through.
     */
    fun isBind(bindType: Int): Boolean
    fun updateBind(bind: Boolean, bindType: Int)
    fun isBindAliPay(): Boolean
    fun isBindWeChat(): Boolean
    fun isTakeNewerRed(): Boolean
    fun getTotalCoin(): Long
    fun getTotalMoney(): String
    fun updateTotalCoin(totalCoin: Long)
    fun setBindWechatName(wechatName: String)
    fun getBindWechatName(): String
    /**
     * This is the reload behind refreshUser, so implementing it also covers the withdraw side's
     * refresh.
     */
    fun asyncGetAccountAddBalance()

    /** Whether the payout account of this way (1 AliPay, else WeChat) is bound. */
    fun checkWithdrawType(withdrawType: Int): Boolean = isBind(withdrawType)

    /** Loads the account again (balance after a withdrawal). */
    fun refreshUser() = asyncGetAccountAddBalance()
}
