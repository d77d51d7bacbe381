package cm.largeboard.bean

/** The account info answer: balance, bound payout accounts, exchange rate and the cashout items. */
class AccountInfoBean(
    val balance_coin: Long?,
    val balance_money: String?,
    val alipay_bind: Int?,
    val wechat_bind: Int?,
    val wechat_nickname: String?,
    val wechat_avatar: String?,
    val exchange_rate: Long?,
    val newer_red: Int?,
    val cashout_money_list: ArrayList<MineWithdrawBean>?,
)
