/*
 * Keeps the signed-in account's state (token, user id, coin balance, money text, Alipay and WeChat
 * binding, exchange rate, newcomer red-packet flag) in PrefsUtils and serves it through getters
 * that read the stored value on every call. asyncGetAccountAddBalance fetches account info and
 * writes each field back to storage. It then recomputes the in-memory minimum withdraw coin,
 * notifies the registered IAccountListener observers, and passes the cash-out list to WithdrawMgr.
 * The minimum withdraw coin is not persisted, so it reads -1 until a fetch has stored a list.
 */
package cm.largeboard.core.account

import cm.largeboard.bean.AccountInfoBean
import cm.largeboard.bean.BaseBean
import cm.largeboard.bean.MineWithdrawBean
import cm.largeboard.core.ApiConfig
import g.b.j.s.WithdrawMgr
import app.core.ObjectFactory
import cm.largeboard.http.getResponseString
import cm.largeboard.http.httpRequest
import cm.largeboard.http.success
import cm.lib.core.im.CMObserver
import app.util.PrefsUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class AccountMgr : CMObserver<IAccountListener>(), IAccountMgr {

    override fun getToken(): String {
        return PrefsUtils.getString("access_token_key", "")
    }

    override fun getUserId(): String {
        return PrefsUtils.getString("user_id_key", "")
    }

    override fun getMinWithdrawCoin(): Long {
        return mMinWithdrawCoin
    }

    /**
     * 服务端未返回兑换率时使用的默认值
     */
    private val mDefaultExchangeRate = 10000L

    /**
     * Until a server rate has been stored, this falls back to 10000.
     */
    override fun getExchangeRate() =
        PrefsUtils.getLong("exchange_rate_key", mDefaultExchangeRate)

    override fun isLogin() =
        getToken().isNotEmpty()

    /**
     * Type 1 means Alipay; any other value, not just 2, is treated as WeChat.
     */
    override fun isBind(bindType: Int): Boolean {
        return if (bindType == 1) {
            isBindAliPay()
        } else {
            isBindWeChat()
        }
    }

    override fun updateBind(bind: Boolean, bindType: Int) {
        if (bindType == 1) {
            updateBindAliPay(bind)
        } else {
            updateBindWeChat(bind)
        }
    }

    override fun isBindAliPay(): Boolean {
        return PrefsUtils.getBoolean("bind_ali_pay_key", false)
    }

    override fun isBindWeChat(): Boolean {
        return PrefsUtils.getBoolean("bind_we_chat_key", false)
    }

    /**
     * Reads true until a fetch stores the server flag.
     */
    override fun isTakeNewerRed(): Boolean {
        return PrefsUtils.getBoolean("newer_red", true)
    }

    override fun getTotalCoin(): Long {
        return PrefsUtils.getLong("total_coin_key")
    }

    override fun getTotalMoney(): String = PrefsUtils.getString("total_money_key")

    override fun updateTotalCoin(totalCoin: Long) {
        PrefsUtils.putLong("total_coin_key", totalCoin)
    }

    override fun setBindWechatName(wechatName: String) {
        PrefsUtils.putString("wechat_name", wechatName)
    }

    override fun getBindWechatName(): String {
        return PrefsUtils.getString("wechat_name")
    }

    /**
     * -1 means no usable withdraw option is known.
     */
    private var mMinWithdrawCoin = -1L

    /**
     * Keeps the smallest non-zero coin amount. A null coin counts as 0 and is skipped. For
     * example, [0, 500, 300] leaves 300. A null or empty list, or one with only zero coins, leaves
     * -1.
     */
    private fun countMinWithdrawCoin(cashMoneyList: ArrayList<MineWithdrawBean>?) {
        mMinWithdrawCoin = -1L
        if (cashMoneyList == null || cashMoneyList.size == 0) {
            return
        }
        for (bean in cashMoneyList) {
            val coin = bean.coin ?: 0L
            if (coin != 0L && (mMinWithdrawCoin == -1L || mMinWithdrawCoin > coin)) {
                mMinWithdrawCoin = coin
            }
        }
    }

    private fun updateBindAliPay(bind: Boolean) {
        PrefsUtils.putBoolean("bind_ali_pay_key", bind)
    }

    private fun updateBindWeChat(bind: Boolean) {
        PrefsUtils.putBoolean("bind_we_chat_key", bind)
    }

    private fun updateExchangeRate(exchangeRate: Long) {
        PrefsUtils.putLong("exchange_rate_key", exchangeRate)
    }

    private fun updateNewerRed(newerRed: Int?) {
        // Only a value of 1 stores true, so null or 0 clears the flag.
        PrefsUtils.putBoolean("newer_red", newerRed == 1)
    }

    override fun asyncGetAccountAddBalance() {
        httpRequest(ApiConfig.api(ApiConfig.accountInfoPath()), mapOf()) {
            // An empty body or a parse exception both yield a null bean.
            val bean: BaseBean<AccountInfoBean>? = try {
                val json = getResponseString(it)
                if (json.isNotEmpty()) {
                    Gson().fromJson<BaseBean<AccountInfoBean>>(
                        json,
                        object : TypeToken<BaseBean<AccountInfoBean>>() {}.type
                    )
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
            bean.success {
                val data = bean?.data
                val balanceCoin = data?.balance_coin ?: 0L
                updateTotalCoin(balanceCoin)
                PrefsUtils.putString("total_money_key", data?.balance_money ?: "")
                val alipayBind = data?.alipay_bind == 1
                updateBind(alipayBind, 1)
                val wechatBind = data?.wechat_bind == 1
                // The name is written only when WeChat is bound, so an unbound response leaves any
                // earlier name in place.
                if (wechatBind) {
                    setBindWechatName(data?.wechat_nickname ?: "")
                }
                updateBind(wechatBind, 2)
                val exRate = data?.exchange_rate ?: mDefaultExchangeRate
                updateExchangeRate(exRate)
                updateNewerRed(data?.newer_red)
                countMinWithdrawCoin(data?.cashout_money_list)
                // Listeners are called after storage is updated, so getters used inside the
                // callbacks already return the new values.
                notifyListener { listener ->
                    listener.onBalanceUpdated(balanceCoin, data?.balance_money ?: "")
                    if (!data?.wechat_nickname.isNullOrEmpty()) {
                        listener.onWechatInfoUpdated(data?.wechat_nickname, data?.wechat_avatar)
                    }
                }
                val cashOutMgr = ObjectFactory.sInstance.createInstance(WithdrawMgr::class.java)
                cashOutMgr.updateCashOutList(data?.cashout_money_list)
            }
        }
    }

}
