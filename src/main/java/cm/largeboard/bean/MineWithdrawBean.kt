package cm.largeboard.bean

/** A cashout item: its id (sent as money_id), the coins it costs and the money it pays. */
class MineWithdrawBean(val id: Int?, val coin: Long?, val money: String?)
